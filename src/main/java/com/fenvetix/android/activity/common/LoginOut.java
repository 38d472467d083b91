package com.fenvetix.android.activity.common;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.common.LoginUtil;
import com.fenvetix.ui.dialog.AlertDialog;

public class LoginOut {
    /**
     * Shows an untitled confirm dialog. The right button logs out through activity and then
     * dismisses. The left button only dismisses.
     */
    public final void showConfirmDialog(final FragmentActivity activity, String message, String leftButtonText, String rightButtonText) {
        AlertDialog.Builder.AlertDialogClickListener listener = new AlertDialog.Builder.AlertDialogClickListener() {
            @Override
            public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonType, AlertDialog dialog) {
                switch(buttonType) {
                case LEFT_BUTTON:
                    dialog.dismiss();
                    return;
                case RIGHT_BUTTON:
                    LoginUtil.logout(activity);
                    dialog.dismiss();
                    return;
                default:
                    break;
                }
            }
        };
        DialogController.getInstance().showAlertDialog(activity, null, message, leftButtonText, rightButtonText, listener);
    }
}
