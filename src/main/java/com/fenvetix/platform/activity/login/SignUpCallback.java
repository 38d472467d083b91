package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Sign-up succeeded: the new account logs in at once with the password just set.
 */
public class SignUpCallback extends MtsRequestCallback {

    private final SetPasswordActivity activity;
    private final String password;

    /**
     * @param password the unencrypted password; requestLogin encrypts it
     */
    public SignUpCallback(SetPasswordActivity activity, FragmentActivity context, String password) {
        super(context);
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        SetPasswordActivity.requestLogin(activity, activity.loginName, password);
    }
}
