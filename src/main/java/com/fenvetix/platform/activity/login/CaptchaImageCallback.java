package com.fenvetix.platform.activity.login;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.http.ShareCallback;

/**
 * The picture code arrived (an IMAGE request): it replaces the shown one.
 */
public class CaptchaImageCallback extends ShareCallback {

    private final ForgetPasswordActivity activity;

    public CaptchaImageCallback(ForgetPasswordActivity activity, FragmentActivity context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    public void onData(Object data) {
        activity.pictureVerifyImage.setImageBitmap((Bitmap) data);
    }
}
