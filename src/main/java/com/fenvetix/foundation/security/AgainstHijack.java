package com.fenvetix.foundation.security;

/**
 * App-wide anti-hijack state. hijacked tells that the app's screen may have been covered by
 * another app; a deliberate back press on a screen clears it.
 */
public class AgainstHijack {

    private static AgainstHijack instance;

    public boolean hijacked;

    public static synchronized AgainstHijack getInstance() {
        if (instance == null) {
            instance = new AgainstHijack();
        }
        return instance;
    }
}
