package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

import org.json.JSONObject;

/**
 * The number may register (checkUserInvalid.do passed): the SMS code is requested for it.
 */
public class CheckUserCallback extends ShareCallback {

    private final RegisterActivity activity;
    private final String phone;

    public CheckUserCallback(RegisterActivity activity, FragmentActivity context, String phone) {
        super(context, null);
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSucceed(JSONObject data) {
        RegisterActivity.sendVerifyCode(activity, phone);
    }
}
