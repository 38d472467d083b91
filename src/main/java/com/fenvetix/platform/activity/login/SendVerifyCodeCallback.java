package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The registration SMS code was sent: the resend button counts down.
 */
public class SendVerifyCodeCallback extends ShareCallback {

    private final RegisterActivity activity;

    public SendVerifyCodeCallback(RegisterActivity activity, FragmentActivity context, String title) {
        super(context, title);
        this.activity = activity;
    }

    @Override
    public void onSucceed(JSONObject data) {
        activity.sendMessageButton.startCountDown();
    }
}
