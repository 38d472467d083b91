/*
 * Reacts to the result of KoalaRTC.start. It tracks an analytics event and, on success or on error
 * code 1, goes on to RtcManager.loginRtc with a 150 timeout.
 */
package app.rtc;

import com.fenvetix.koalartc.KoalaRTC;

import app.analytics.Analytics;

public final class RtcServerCallback implements KoalaRTC.RTCCallback {
  @Override
  public void onError(int errorCode) {
    Analytics.trackLabeledEvent("pageTrace", "RTCStartServerFail", "");
    String message = "on onError" + errorCode;
    // Any other error code is only tracked, so no login is attempted.
    if (errorCode == 1) {
      RtcManager.loginRtc(150L);
    }

  }

  @Override
  public void onSuccess() {
    Analytics.trackLabeledEvent("pageTrace", "RTCStartServerSuccess", "");
    RtcManager.loginRtc(150L);
  }
}
