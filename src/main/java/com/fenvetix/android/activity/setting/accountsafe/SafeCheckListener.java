package com.fenvetix.android.activity.setting.accountsafe;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.request.settings.accountsafe.AccountSafeInfoBean;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the safety check: keeps the result on the screen, marks whether an avatar is set and
 * shows the score.
 */
public class SafeCheckListener extends MtsRequestCallback {
    public final SafeCheckActivity activity;

    public SafeCheckListener(SafeCheckActivity activity, FragmentActivity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        AccountSafeInfoBean info = new AccountSafeInfoBean(response.data);
        activity.safeInfo = info;
        activity.headsetSet = info.headsetSet;
        activity.showCheckResult(info.score);
    }

    @Override
    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
        showError(hasResponse, response, request, e);
    }
}
