package com.fenvetix.android.activity.setting.userinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

/**
 * Reply to the ID card photo download: the front and back images (Base64 in "FrontImage" and
 * "BackImage") become the screen's bitmaps and previews.
 */
public class PhotoDownloadCallback extends MtsRequestCallback {
    private final ApplyServiceUpgradeActivity screen;

    public PhotoDownloadCallback(FragmentActivity activity, ApplyServiceUpgradeActivity screen) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse request) {
        if (response.data == null) {
            return;
        }
        screen.frontBitmap = decode(response.data.optString("FrontImage"));
        screen.backBitmap = decode(response.data.optString("BackImage"));
        if (screen.frontBitmap != null) {
            screen.photo1View.setImageBitmap(screen.frontBitmap);
        }
        if (screen.backBitmap != null) {
            screen.photo2View.setImageBitmap(screen.backBitmap);
        }
        screen.photo1View.setEnabled(true);
        screen.photo2View.setEnabled(true);
    }

    private static Bitmap decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
