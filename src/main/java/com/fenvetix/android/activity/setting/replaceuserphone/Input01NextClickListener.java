package com.fenvetix.android.activity.setting.replaceuserphone;

import android.view.View;

/** "Next" on the first step: verifies the typed SMS code. */
public class Input01NextClickListener implements View.OnClickListener {
    private final ReplaceUserPhoneInput01Activity activity;

    public Input01NextClickListener(ReplaceUserPhoneInput01Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReplaceUserPhoneInput01Activity.verifySmsCode(activity, activity.codeInput.getInputText());
    }
}
