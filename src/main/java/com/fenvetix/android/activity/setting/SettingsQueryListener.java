package com.fenvetix.android.activity.setting;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.google.gson.JsonParser;

import app.config2.AppManager;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import app.user.UserInfo;

/**
 * Reply to the settings query: the returned fields are stored on the session user and kept on
 * the screen as its latest name, mobile and nickname.
 */
public class SettingsQueryListener extends MtsRequestCallback {
    private final SettingActivity screen;

    public SettingsQueryListener(FragmentActivity activity, SettingActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        if (response.data != null) {
            userInfo.update(JsonParser.parseString(response.data.toString()).getAsJsonObject());
            AppManager.getInstance().userSession.updateUserInfo(userInfo);
        }
        screen.realnameVerified = userInfo.authFlag;
        screen.tempName = userInfo.customerName;
        screen.tempPhone = userInfo.mobile;
        screen.tempNickname = userInfo.nickName;
    }
}
