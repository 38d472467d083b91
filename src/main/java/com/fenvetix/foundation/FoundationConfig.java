package com.fenvetix.foundation;

/**
 * App-wide build settings of the foundation library. ApplicationEx sets debug first thing in
 * onCreate, before anything reads it.
 */
public class FoundationConfig {

    public static boolean debug = false;

    public static void setDebug(boolean debug) {
        FoundationConfig.debug = debug;
    }
}
