/*
 * Starts the KoalaRTC SDK and logs the current user into it, using shared static state.
 * checkUserInfo can ask the server for the user's video and call flags. When either flag is "1" it
 * calls startRtc, which either starts the SDK or, once the SDK reports state 1, calls loginRtc.
 * The start callback then logs in. loginRtc skips the call when RTC is disabled in the platform
 * parameters, a session is already logged in, or there is no token. It records progress in state
 * through the SDK callbacks.
 */
package app.rtc;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;

import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalartc.KoalaRTC;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.bundle.upgrade.ConfigManager;
import app.bundle.upgrade.FlagEvent;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.core.AppConfig;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;

import java.util.Map;

import org.json.JSONObject;

public class RtcManager {
  /**
   * Empty until the first loginRtc, which fills it from preferences. After that the cached value
   * is used, so later preference changes do not take effect.
   */
  public static String serverAddress = "";
  public static String videoFlag;
  /**
   * Updated from the login callbacks as well as directly, and starts at NO_STATE.
   */
  public static RtcManager.RtcState state;

  static {
    state = RtcManager.RtcState.NO_STATE;
    videoFlag = "";
  }

  public static KoalaRTC getRtc() {
    return KoalaRTC.getInstance();
  }

  public static boolean isRtcOpen() {
    JSONObject parameters = ConfigManager.getInstance().getPlatformParameters();
    // Missing platform parameters count as closed.
    return parameters == null ? false : parameters.optBoolean("openRTC");
  }

  public static void loginRtc(long timeout) {
    if (!isRtcOpen()) {
      return;
    }

    if (KoalaRTC.getInstance().isLogined()) {
      return;
    }

    // The RTC user id is stored in preferences under "CoreUserId" followed by the user's mobile
    // number. An empty string is used if none has been saved.
    String userId = PreferenceHelper.getInstance().getString(StringUtils2.newBuilder("CoreUserId").append(AppManager.getInstance().userSession.userInfo.mobile).toString(), "");

    String token = AppManager.getInstance().userSession.userInfo.accessToken;
    // The address is built once and then reused from serverAddress; the "videoHost" setting
    // (AppConfig.getVideoHost) names it when set.
    if (TextUtils.isEmpty(serverAddress)) {
      serverAddress = AppConfig.preferences.getString("videoHost", "video.payapp.example" + ":" + "6001");
    }

    if (KoalaRTC.getInstance() == null) {
      return;
    }

    if (token == null || token.length() < 1) {
      return;
    }

    // The callback only updates state and sends an analytics event. There is no retry on error.
    KoalaRTC.getInstance().login(serverAddress, userId, token, 0, timeout, new KoalaRTC.RTCCallback() {
      @Override
      public void onError(int errorCode) {
        RtcManager.state = RtcManager.RtcState.LOGIN_FAIL;
        Analytics.trackLabeledEvent("pageTrace", "RTCLoginFail", "");
        String message = "注册失败" + errorCode;
      }

      @Override
      public void onSuccess() {
        RtcManager.state = RtcManager.RtcState.LOGIN_SUCCESS;
        Analytics.trackLabeledEvent("pageTrace", "RTCLoginSuccess", "");
      }
    });
    state = RtcManager.RtcState.SEND_LOGIN;
  }

  /**
   * With no SDK instance it starts the SDK. With state 1 it logs in, and with state 0 it starts
   * again. Any other state does nothing. Starting only happens when isRtcOpen is true.
   */
  public static void startRtc(Context context) {
    String filesPath = AppManager.getInstance().getContext().getFilesDir().getAbsolutePath();
    if (KoalaRTC.getInstance() == null) {
      if (isRtcOpen()) {
        KoalaRTC.start(context, filesPath, new RtcServerCallback());
      }
    } else {
      int sdkState = KoalaRTC.getInstance().getSDKState();
      if (sdkState == 1) {
        loginRtc(150L);
      } else if (sdkState == 0 && isRtcOpen()) {
        KoalaRTC.start(context, filesPath, new RtcServerCallback());
      }
    }
  }

  /**
   * A pending deep link, a true "login_out" preference, or a user who is not logged in all skip
   * the call. Passing query as false also does nothing.
   */
  public static void checkUserInfo(boolean query) {
    boolean skip;
    if (AppManager.getInstance().getDeepLink() == null) {
      if (PreferenceHelper.getInstance().preferences.getBoolean("login_out", false)) {
        skip = true;
      } else {
        skip = !AppManager.getInstance().userSession.userInfo.loggedIn;
      }
    } else {
      skip = true;
    }

    if (skip) {
      return;
    }

    if (query) {
      RequestParams params = new RequestParams((Map) null);
      params.putString("Mobile", AccountUtils.encryptLoginData(AppManager.getInstance().userSession.userInfo.mobile));
      HttpClient.request("queryUserInfo.do").setMethod("POST").setParams(params).setCallback(new MtsRequestCallback() {
        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
          StringUtils2.newBuilder("successCallback: =====").append(mtsResponse.data.toString()).toString();
          String videoFlagValue = mtsResponse.data.optString("VideoFlag");
          String callFlag = mtsResponse.data.optString("CallFlag");
          RtcManager.videoFlag = videoFlagValue;
          if ("1".equals(videoFlagValue)) {
            RtcManager.startRtc(AppManager.getInstance().getContext());
          } else if (callFlag.equals("1")) {
            RtcManager.startRtc(AppManager.getInstance().getContext());
          }

          // Sent as sticky, so subscribers that register later still receive it. The event carries
          // false when CallFlag is "1" and true otherwise.
          if (callFlag.equals("1")) {
            EventBus.getDefault().postSticky(new FlagEvent(false));
          } else {
            EventBus.getDefault().postSticky(new FlagEvent(true));
          }

        }
      }).execute();
    }
  }

  public enum RtcState {
    NO_STATE,
    SEND_LOGIN,
    LOGIN_SUCCESS,
    LOGIN_FAIL,
    LOGOUT_SUCCESS,
    LOGOUT_FAIL
  }
}
