package com.fenvetix.platform.common;

import android.app.Activity;

/**
 * The platform login session: ending it forgets the signed-in user and the passed gesture.
 */
public class SessionManager {

    public static void clearSession(Activity activity) {
        ApplicationEx.getInstance2().appManager.reset();
    }
}
