package com.fenvetix.android.activity.setting.replaceuserphone;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import com.fenvetix.android.net.MTSResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the SMS code request of the first step: once the code is sent, the countdown runs and
 * the next button is enabled.
 */
public class Input01SmsCodeCallback extends MtsRequestCallback {
    private final ReplaceUserPhoneInput01Activity screen;
    private final String mobile;

    public Input01SmsCodeCallback(FragmentActivity activity, ReplaceUserPhoneInput01Activity screen, String mobile) {
        super(activity);
        this.screen = screen;
        this.mobile = mobile;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        screen.codeInput.startCountdown();
        screen.nextButton.setEnabled(true);
    }
}
