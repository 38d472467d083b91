package com.fenvetix.android.activity.setting.userinfo;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.bll.business.settings.userinfo.UserInfoLogic;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.library.util.ToastUtil;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/** Reply to the name / ID number update: the application is now under audit and the screen closes. */
public class UpdateUserInfoHandler extends MtsRequestCallback {
    private final UserInfoActivity screen;

    public UpdateUserInfoHandler(FragmentActivity activity, UserInfoActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        screen.auditState = "APPLY";
        screen.statusText = UserInfoLogic.getAuditStatusText(screen.auditState);
        ToastUtil.show(screen, screen.statusText);
        screen.finish();
    }
}
