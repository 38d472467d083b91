package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import com.fenvetix.android.net.MTSResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the code check of the first step: a valid code opens the ID card check, whose result
 * comes back to ReplaceUserPhoneInput01Activity.onActivityResult (request code 101).
 */
public class Input01SmsVerifyCallback extends MtsRequestCallback {
    private final ReplaceUserPhoneInput01Activity screen;

    public Input01SmsVerifyCallback(FragmentActivity activity, ReplaceUserPhoneInput01Activity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        screen.startActivityForResult(new Intent(screen, ReplaceUserIDCardActivity.class), 101);
    }
}
