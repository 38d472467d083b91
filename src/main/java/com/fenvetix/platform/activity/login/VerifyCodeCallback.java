package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.foundation.util.DeviceUtils;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.request.login.LoginRequest;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * The device-check SMS code is right: this device is then registered for the account with the
 * same code, and listener gets that answer.
 */
public class VerifyCodeCallback extends MtsRequestCallback {

    private final DeviceAuthActivity activity;
    private final String smsCode;
    private final VerifyCodeListener listener;

    public VerifyCodeCallback(DeviceAuthActivity activity, FragmentActivity context, String smsCode,
                              VerifyCodeListener listener) {
        super(context);
        this.activity = activity;
        this.smsCode = smsCode;
        this.listener = listener;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        LoginRequest.deviceAuth(DeviceUtils.getDeviceId(activity), smsCode, ToastUtil.getDeviceName())
                .execute(listener);
    }
}
