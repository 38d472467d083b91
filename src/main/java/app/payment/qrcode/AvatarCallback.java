/*
 * Receives the QR-code response, copies its Avatar string into the fragment, and asks the fragment
 * to save the image only when that string is non-empty.
 */
package app.payment.qrcode;

import android.text.TextUtils;

import com.fenvetix.android.net.MTSResponse;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;

public class AvatarCallback extends MtsRequestCallback {

  public final ScanBillResultFragment fragment;

  public AvatarCallback(ScanBillResultFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
    // optString gives an empty string for a missing key, so a missing Avatar skips the save.
    fragment.encodedImage = response
            .data
            .optString("Avatar");
    if (!TextUtils.isEmpty(fragment.encodedImage)) {
      fragment.saveImage(false);
    }
  }
}
