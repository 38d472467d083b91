package com.fenvetix.platform.manager;

import com.fenvetix.platform.config.ShareConfig;

/**
 * The platform's login state: the current user and whether the gesture lock was passed in this
 * run. ApplicationEx creates it in onCreate.
 */
public class AppManager {

    public ShareConfig currentUser = new ShareConfig();
    public ShareConfig currentConfig = new ShareConfig();
    public ShareConfig shareConfig = new ShareConfig();
    public boolean gestureVerified = false;

    /** Asks for the gesture again, e.g. after a long stay in the background. */
    public void resetGestureVerified() {
        gestureVerified = false;
    }

    /** Forgets the user on leaving the app. */
    public void reset() {
        currentUser = new ShareConfig();
        currentConfig = new ShareConfig();
        shareConfig = new ShareConfig();
        gestureVerified = false;
    }
}
