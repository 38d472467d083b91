package com.fenvetix.platform.activity.login;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.user.UserInfo;

/**
 * This device is now trusted for the account: the user is marked as device-checked and the screen
 * closes with RESULT_OK, so the login guide goes on.
 */
public class VerifyCodeListener extends MtsRequestCallback {

    private final DeviceAuthActivity activity;

    public VerifyCodeListener(DeviceAuthActivity activity, FragmentActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.messageButton.stopCountDown();
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        userInfo.deviceFlag = true;
        AppManager.getInstance().userSession.updateUserInfo(userInfo);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
