package com.fenvetix.foundation.log;

import android.util.Log;

/**
 * Logging with a level: messages below the level are dropped (android.util.Log levels, 2 verbose
 * to 7 assert; 8 drops everything). setMode(false) turns the instance's print off.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();
    public int level = Log.VERBOSE;
    public boolean enabled = true;
    /** The tag of messages logged without one. */
    public String tag = "Fenvetix";

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static Logger getInstace() {
        return INSTANCE;
    }

    public void setMode(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void print(String tag, String message) {
        if (enabled && level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    private static boolean on(int priority) {
        return INSTANCE.level <= priority;
    }

    public static void debug(String tag, String message) {
        if (on(Log.DEBUG)) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        debug(INSTANCE.tag, message);
    }

    public static void warn(String tag, String message) {
        if (on(Log.WARN)) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void warn(String message) {
        warn(INSTANCE.tag, message);
    }

    public static void error(String message) {
        if (on(Log.ERROR)) {
            Log.e(INSTANCE.tag, String.valueOf(message));
        }
    }

    public static void error(Throwable e, String message) {
        if (on(Log.ERROR)) {
            Log.e(INSTANCE.tag, String.valueOf(message), e);
        }
    }

    public static void logException(Throwable e, String message) {
        error(e, message);
    }
}
