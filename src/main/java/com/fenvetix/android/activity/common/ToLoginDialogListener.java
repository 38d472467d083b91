/*
 * Dialog callback in which the right button sends the user to the login screen and the left button
 * only dismisses the dialog.
 */
package com.fenvetix.android.activity.common;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

public class ToLoginDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    final LoginOut loginOut;
    final FragmentActivity activity;

    public ToLoginDialogListener(LoginOut loginOut, FragmentActivity activity) {
        super();
        this.loginOut = loginOut;
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        switch(buttonType) {
        case LEFT_BUTTON:
            dialog.dismiss();
            return;
        case RIGHT_BUTTON:
            // The stored activity is the context for the login navigation, which starts before the
            // dialog is dismissed.
            AccountUtils.goToLogin(this.activity);
            dialog.dismiss();
            return;
        default:
            // Other button types leave the dialog showing.
            break;
        }
    }
}
