package com.fenvetix.platform.activity.login;

import android.view.View;

import app.account.AccountUtils;

/**
 * The OK button of the invalid-user dialog: the account no longer exists, so the session is
 * cleared, the login page opens and the dialog closes.
 */
public class OkClickListener implements View.OnClickListener {
    public final InvalidUserDialogActivity activity;

    public OkClickListener(InvalidUserDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AccountUtils.goToLogin(activity);
        activity.finish();
    }
}
