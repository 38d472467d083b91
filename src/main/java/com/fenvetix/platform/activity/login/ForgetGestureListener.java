package com.fenvetix.platform.activity.login;

import com.fenvetix.android.common.DialogController;

import app.ui.dialog.AlertDialogFragment;

/**
 * The "forgot gesture" dialog of LoginGestureLockActivity: the right button (log in again) drops
 * the stored gesture and the session; either button closes the dialog.
 */
public class ForgetGestureListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final LoginGestureLockActivity activity;

    public ForgetGestureListener(LoginGestureLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType button, AlertDialogFragment dialog) {
        DialogController.getInstance().dismissDialog();
        if (button == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            LoginGestureLockActivity.resetGesturePassword(activity);
        }
    }
}
