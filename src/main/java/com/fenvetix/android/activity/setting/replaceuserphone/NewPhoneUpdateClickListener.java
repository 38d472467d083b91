package com.fenvetix.android.activity.setting.replaceuserphone;

import android.view.View;

/** "Update": verifies the SMS code typed into the field (less the phone formatter's spaces) against the accepted number. */
public class NewPhoneUpdateClickListener implements View.OnClickListener {
    private final ReplaceUserNewPhoneActivity activity;

    public NewPhoneUpdateClickListener(ReplaceUserNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReplaceUserNewPhoneActivity.verifySmsCode(activity, ReplaceUserNewPhoneActivity.removeSeparators(activity.phoneInput.getInputText()));
    }
}
