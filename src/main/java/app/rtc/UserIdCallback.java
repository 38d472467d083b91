/*
 * Handles the reply of a request for a callee's user id in the main call screen. A successful
 * reply passes the "TCoreUserId" value, together with the autoStart flag from construction, to the
 * activity's checkCallee. A failure shows a toast saying the id could not be fetched.
 */
package app.rtc;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.android.rtc.RTCMainCallActivity;

import app.http.HttpResponse;
import app.net.MtsRequestCallback;
import com.fenvetix.library.util.ToastUtil;

public class UserIdCallback extends MtsRequestCallback {
   public final RTCMainCallActivity activity;
   public final boolean autoStart;

   public UserIdCallback(RTCMainCallActivity activity, boolean autoStart) {
      super();
      this.activity = activity;
      this.autoStart = autoStart;
   }

   @Override
   public void onFailureHook(boolean cancelled, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable error) {
      ToastUtil.showToast((CharSequence) "获取TCoreUserId失败");
   }

   @Override
   public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
      // A missing key reaches checkCallee as an empty string.
      this.activity.checkCallee(mtsResponse.data.optString("TCoreUserId"), this.autoStart);
   }
}
