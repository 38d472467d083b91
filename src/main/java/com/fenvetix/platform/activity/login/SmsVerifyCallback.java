package com.fenvetix.platform.activity.login;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The reset SMS code is right: the new password is set next (SetPasswordActivity type 55), and
 * its result comes back under request code 888.
 */
public class SmsVerifyCallback extends ShareCallback {

    private final ForgetPasswordActivity activity;
    private final String phoneNumber;

    public SmsVerifyCallback(ForgetPasswordActivity activity, FragmentActivity context,
            String phoneNumber) {
        super(context, null);
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onSucceed(JSONObject data) {
        activity.sendMessageButton.stopCountDown();
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("login_name", phoneNumber);
        intent.putExtra("type", 55);
        activity.startActivityForResult(intent, 888);
    }
}
