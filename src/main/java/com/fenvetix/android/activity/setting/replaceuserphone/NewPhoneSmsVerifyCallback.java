package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.http.HttpResponse;
import com.fenvetix.android.net.MTSResponse;
import app.net.MtsRequestCallback;

/** Reply to the new number's code check: the last screen shows the new number. */
public class NewPhoneSmsVerifyCallback extends MtsRequestCallback {
    private final ReplaceUserNewPhoneActivity screen;

    public NewPhoneSmsVerifyCallback(FragmentActivity activity, ReplaceUserNewPhoneActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        Intent intent = new Intent(screen, ReplaceUserPhoneCompleteActivity.class);
        intent.putExtra("userPhoneNo", screen.userId);
        screen.startActivity(intent);
        screen.finish();
    }
}
