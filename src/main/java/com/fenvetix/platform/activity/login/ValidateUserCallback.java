package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The first reset SMS code, sent after the user was validated, went out: the screen moves to the
 * SMS code step and the resend button counts down.
 */
public class ValidateUserCallback extends ShareCallback {

    private final ForgetPasswordActivity activity;

    public ValidateUserCallback(ForgetPasswordActivity activity, FragmentActivity context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    public void onSucceed(JSONObject data) {
        ForgetPasswordActivity.showMessageStep(activity);
        activity.sendMessageButton.startCountDown();
    }
}
