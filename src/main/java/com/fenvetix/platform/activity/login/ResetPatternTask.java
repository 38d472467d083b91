package com.fenvetix.platform.activity.login;

/**
 * Posted after a wrong gesture: clears the pattern shown in the wrong mode.
 */
public class ResetPatternTask implements Runnable {

    public final LoginGestureLockActivity activity;

    public ResetPatternTask(LoginGestureLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.lockPatternView.clearPattern();
    }
}
