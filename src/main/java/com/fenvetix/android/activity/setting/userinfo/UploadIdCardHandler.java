package com.fenvetix.android.activity.setting.userinfo;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/** Reply to setting/idCardImageUpload.do: once the photos are stored, the name and ID number are sent. */
public class UploadIdCardHandler extends MtsRequestCallback {
    private final UserInfoActivity screen;

    public UploadIdCardHandler(FragmentActivity activity, UserInfoActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        UserInfoActivity.requestUpdate(screen, screen.userNameEdit.getText().toString().trim(),
                screen.idCardEdit.getText().toString().trim());
    }
}
