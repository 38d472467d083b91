package com.fenvetix.android.activity.setting.replaceuserphone;

import android.widget.CompoundButton;

/** The update button is usable only while the protocol is agreed and a number was accepted. */
public class NewPhoneAgreeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ReplaceUserNewPhoneActivity activity;

    public NewPhoneAgreeCheckedListener(ReplaceUserNewPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.nextButton.setEnabled(isChecked && !activity.userId.isEmpty());
    }
}
