package com.fenvetix.android.activity.setting.replaceuserphone;

import android.view.View;

/**
 * "Get code" on the new-phone screen: a number that passes the local check is checked on the
 * server. Once a number has been accepted, the field holds the code, so the accepted number is
 * used again.
 */
public class NewPhoneGetCodeClickListener implements View.OnClickListener {
    private final ReplaceUserNewPhoneActivity activity;

    public NewPhoneGetCodeClickListener(ReplaceUserNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String mobile = activity.userId.isEmpty()
                ? ReplaceUserNewPhoneActivity.removeSeparators(activity.phoneInput.getInputText()) : activity.userId;
        if (activity.checkPhoneNumber(mobile)) {
            ReplaceUserNewPhoneActivity.checkMobile(activity, mobile);
        }
    }
}
