package com.fenvetix.android.activity.setting.accountsafe;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.common.SetGestureLockActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the safety check's password verification: a valid password opens the gesture password
 * setup; a refusal shows the server's message.
 */
public class VerifyPasswordListener extends MtsRequestCallback {
    public final SafeCheckActivity activity;

    public VerifyPasswordListener(SafeCheckActivity activity, FragmentActivity host) {
        super(host);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        activity.startActivity(new Intent(activity, SetGestureLockActivity.class));
    }

    @Override
    public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse request, Throwable e) {
        showError(hasResponse, response, request, e);
    }
}
