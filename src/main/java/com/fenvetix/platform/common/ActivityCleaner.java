package com.fenvetix.platform.common;

import android.app.Activity;

/**
 * Keeps ApplicationEx's activity stack in step with the platform screens, and clears the gesture
 * lock once it has been passed.
 */
public class ActivityCleaner {

    private static ActivityCleaner instance;

    public static synchronized ActivityCleaner getInstance() {
        if (instance == null) {
            instance = new ActivityCleaner();
        }
        return instance;
    }

    /**
     * A stopped screen that is finishing leaves the activity stack.
     */
    public void onStopped(Activity activity) {
        if (activity.isFinishing()) {
            ApplicationEx.getInstance2().activityStack.remove(activity);
        }
    }

    /**
     * A screen being torn down leaves the activity stack.
     */
    public void clean(Activity activity) {
        ApplicationEx.getInstance2().activityStack.remove(activity);
    }

    /**
     * The gesture was drawn right: screens that need login no longer ask for it in this run.
     */
    public void clearLock(Activity activity, Object unused) {
        ApplicationEx.getInstance2().appManager.gestureVerified = true;
    }
}
