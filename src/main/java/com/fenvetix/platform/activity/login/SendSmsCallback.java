package com.fenvetix.platform.activity.login;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * The device-check SMS code was sent: the resend button counts down. A failed send starts no
 * countdown.
 */
public class SendSmsCallback extends MtsRequestCallback {

    private final DeviceAuthActivity activity;

    public SendSmsCallback(DeviceAuthActivity activity, FragmentActivity context, String title) {
        super(context);
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        activity.messageButton.startCountDown();
    }
}
