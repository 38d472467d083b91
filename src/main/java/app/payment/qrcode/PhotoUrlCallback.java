/*
 * Handles the reply to the photo lookup for the transfer page. It reads the URL field and, only
 * when that is non-empty, hands it to the owning fragment to download the avatar.
 */
package app.payment.qrcode;

import android.text.TextUtils;

import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

public class PhotoUrlCallback extends MtsRequestCallback {
    public final ScanOtherResultFragment owner;

    public PhotoUrlCallback(ScanOtherResultFragment fragment) {
        owner = fragment;
    }

    @Override public void onResponseHook(MTSResponse response, HttpResponse rsp) {
        String url = response.data.optString("URL");
        if (TextUtils.isEmpty(url)) return;
        ScanOtherResultFragment.loadPhotoUrl(owner, url);
    }
}
