package com.fenvetix.foundation.security;

import android.content.Context;

/**
 * Holds the application context for the security helpers; ApplicationEx calls init in onCreate.
 */
public class SecurityHelper {

    private static SecurityHelper instance;

    public Context context;

    public static synchronized SecurityHelper getInstance() {
        if (instance == null) {
            instance = new SecurityHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
