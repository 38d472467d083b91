package com.fenvetix.android.activity.setting.replaceuserphone;

import android.view.View;

import app.config2.AppManager;

/**
 * "Get code" on the first step: the SMS code goes to the session's current mobile, the number
 * that verifySmsCode checks it against.
 */
public class Input01GetCodeClickListener implements View.OnClickListener {
    private final ReplaceUserPhoneInput01Activity activity;

    public Input01GetCodeClickListener(ReplaceUserPhoneInput01Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReplaceUserPhoneInput01Activity.requestSmsCode(activity, AppManager.getInstance().userSession.userInfo.mobile);
    }
}
