package com.fenvetix.android.activity.setting.userinfo;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.library.util.ToastUtil;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to setting/securityLevelUpApply.do: an accepted application closes the screen; a failed
 * one enables the submit button again.
 */
public class UpgradeApplyCallback extends MtsRequestCallback {
    private final ApplyServiceUpgradeActivity screen;

    public UpgradeApplyCallback(FragmentActivity activity, ApplyServiceUpgradeActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        ToastUtil.show(screen, "申请已提交");
        screen.finish();
    }

    @Override
    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
        screen.submitButton.setEnabled(true);
    }
}
