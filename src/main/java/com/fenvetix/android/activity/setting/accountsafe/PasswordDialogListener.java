package com.fenvetix.android.activity.setting.accountsafe;

import com.fenvetix.android.common.DialogController;

/**
 * The safety check's password prompt (before a gesture password is set): the entered password is
 * verified; cancelling does nothing.
 */
public class PasswordDialogListener implements DialogController.ResultCallback {
    public final SafeCheckActivity activity;

    public PasswordDialogListener(SafeCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        activity.verifyPassword((String) result);
    }

    @Override
    public void onCancel() {
    }
}
