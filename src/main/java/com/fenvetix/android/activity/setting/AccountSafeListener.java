package com.fenvetix.android.activity.setting;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.user.UserInfo;

/**
 * Reply to the password-free payment request: on success the stored flag flips; either way the
 * screen is refreshed from the stored flag.
 */
public class AccountSafeListener extends MtsRequestCallback {
    private final AccountSafeActivity screen;

    public AccountSafeListener(FragmentActivity activity, AccountSafeActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        userInfo.noPwdFlag = !userInfo.noPwdFlag;
        AppManager.getInstance().userSession.updateUserInfo(userInfo);
        screen.onAppResumed();
    }

    @Override
    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
        screen.onAppResumed();
    }
}
