package com.fenvetix.platform.activity.login;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The registration SMS code is right: the password is set next (SetPasswordActivity type 555),
 * and its result comes back to the register screen under request code 666.
 */
public class RegisterCallback extends ShareCallback {

    private final RegisterActivity activity;
    private final String phone;

    public RegisterCallback(RegisterActivity activity, FragmentActivity context, String phone) {
        super(context, null);
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSucceed(JSONObject data) {
        activity.sendMessageButton.stopCountDown();
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("login_name", phone);
        intent.putExtra("type", 555);
        activity.startActivityForResult(intent, 666);
    }
}
