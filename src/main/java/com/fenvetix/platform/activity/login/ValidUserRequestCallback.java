package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * Number and picture code were accepted (validUser.do): the reset SMS code is requested, and the
 * listener takes its answer.
 */
public class ValidUserRequestCallback extends ShareCallback {

    private final String phoneNumber;
    private final ValidateUserCallback listener;

    public ValidUserRequestCallback(ForgetPasswordActivity activity, FragmentActivity context,
            String phoneNumber, ValidateUserCallback listener) {
        super(context, null);
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    @Override
    public void onSucceed(JSONObject data) {
        ForgetPasswordActivity.requestSmsCode(phoneNumber, listener);
    }
}
