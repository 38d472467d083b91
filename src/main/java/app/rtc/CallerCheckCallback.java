/*
 * Handles the server's reply to a caller check for one user in an RTC call screen. A reply whose
 * "IsExist" is "0" or empty shows a "user cannot be connected" toast and resets the calling UI.
 * Any other value hands the stored user id to the activity's checkCallee. A failed request shows
 * call error -1 and also resets the UI.
 */
package app.rtc;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.rtc.RTCActivityNew;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

public class CallerCheckCallback extends MtsRequestCallback {
   public final RTCActivityNew activity;
   public final String userId;

   public CallerCheckCallback(RTCActivityNew activity, String userId) {
      super();
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
      String exists = mtsResponse.data.optString("IsExist");
      // A missing "IsExist" key reads as an empty string, so it is treated the same as "0".
      if (exists.equals("0") || exists.length() < 1) {
         ToastUtil.showToast((CharSequence) "用户无法接通");
         this.activity.setCallingUi(false);
         return;
      }

      this.activity.checkCallee(this.userId);
   }

   @Override
   public void onFailureHook(boolean cancelled, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable error) {
      this.activity.showCallError(-1);
      this.activity.setCallingUi(false);
   }
}
