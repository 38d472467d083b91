package com.fenvetix.platform.activity.login;

import app.ui.dialog.AlertDialogFragment;

/**
 * The dialog shown after five wrong gestures: its button drops the stored gesture and the session,
 * so the user logs in with the password again.
 */
public class FiveErrorListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final LoginGestureLockActivity activity;

    public FiveErrorListener(LoginGestureLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        if (button == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
            LoginGestureLockActivity.resetGesturePassword(activity);
        }
    }
}
