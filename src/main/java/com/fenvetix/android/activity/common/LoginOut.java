/*
 * Shows a two-button confirmation dialog through DialogController. The right button logs out
 * through AccountUtils and then closes the dialog, and the left button only closes it.
 */
package com.fenvetix.android.activity.common;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.common.DialogController;
import app.account.AccountUtils;
import app.ui.dialog.AlertDialogFragment;

public class LoginOut {
    public final void showConfirmDialog(final FragmentActivity activity, String message, String leftButtonText, String rightButtonText) {
        AlertDialogFragment.AlertConfig.AlertCallback listener = new AlertDialogFragment.AlertConfig.AlertCallback() {
            @Override
            public final void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                switch(buttonType) {
                case LEFT_BUTTON:
                    dialog.dismiss();
                    return;
                case RIGHT_BUTTON:
                    // Logout is called while the dialog is still showing; dismissal follows it.
                    AccountUtils.logout(activity, null);
                    dialog.dismiss();
                    return;
                // Any other button type leaves the dialog open.
                default:
                    break;
                }
            }
        };
        // A null title means only the message and the two buttons are passed.
        DialogController.getInstance().showTwoButtonMessage(activity, null, message, leftButtonText, rightButtonText, listener);
    }
}
