package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The reset SMS code was sent again: the resend button counts down.
 */
public class SendSmsRequestCallback extends ShareCallback {

    private final ForgetPasswordActivity activity;

    public SendSmsRequestCallback(ForgetPasswordActivity activity, FragmentActivity context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    public void onSucceed(JSONObject data) {
        activity.sendMessageButton.startCountDown();
    }
}
