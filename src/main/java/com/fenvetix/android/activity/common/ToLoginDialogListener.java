package com.fenvetix.android.activity.common;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.common.LoginUtil;
import com.fenvetix.ui.dialog.AlertDialog;

/**
 * Same two-button behaviour as LoginOut's dialog, except the right button opens the login flow for
 * activity rather than logging out.
 */
public class ToLoginDialogListener extends AlertDialog.Builder.AlertDialogClickListener {
    final LoginOut loginOut;
    final FragmentActivity activity;

    public ToLoginDialogListener(LoginOut loginOut, FragmentActivity activity) {
        super();
        this.loginOut = loginOut;
        this.activity = activity;
    }

    @Override
    public final void onButtonClick(AlertDialog.Builder.ButtonTypeEnum buttonType, AlertDialog dialog) {
        switch(buttonType) {
        case LEFT_BUTTON:
            dialog.dismiss();
            return;
        case RIGHT_BUTTON:
            LoginUtil.toLogin(this.activity);
            dialog.dismiss();
            return;
        default:
            break;
        }
    }
}
