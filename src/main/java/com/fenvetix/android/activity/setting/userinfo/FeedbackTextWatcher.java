package com.fenvetix.android.activity.setting.userinfo;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many characters the upgrade reason holds. */
public class FeedbackTextWatcher implements TextWatcher {
    private final ApplyServiceUpgradeActivity activity;

    public FeedbackTextWatcher(ApplyServiceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.limitText.setText(String.valueOf(s.length()));
    }
}
