package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;
import android.view.View;

import com.fenvetix.android.activity.login.LoginActivity;

import app.config2.AppManager;

/** "Log in with the new number": the old session ends and the login screen opens. */
public class NewPhoneLoginClickListener implements View.OnClickListener {
    private final ReplaceUserPhoneCompleteActivity activity;

    public NewPhoneLoginClickListener(ReplaceUserPhoneCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppManager.getInstance().userSession.logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
