/*
 * Builds the common request parameter set. It copies the given params, then adds
 * underscore-prefixed keys describing the app version, device, OS, session tokens, gesture and
 * fingerprint state, channel and hardware identifiers. Values come from preferences, the user
 * session and ToastUtil helpers at construction time, so each instance reflects the state at the
 * moment it was created. The _Guid added here is read back by MtsRequestCallback for timing
 * reports.
 */
package app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import app.common.EmulatorDetector;
import app.common.PreferenceHelper;
import app.config2.AppContext;
import app.config2.AppManager;
import app.http.RequestParams;
import app.user.UserInfo;
import app.util.security.HashUtils;
import app.util2.StringUtils2;
import app.account.AccountUtils;
import com.fenvetix.library.util.ToastUtil;
import app.weex.WeexConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DeviceParams extends RequestParams {

    public DeviceParams(RequestParams params) {
        super(params);

        Context context = AppManager.getInstance().getContext();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // When the "loanMigrateEnv" preference is true, the reported app version is forced to "1"
        // instead of the real one.
        boolean migrate = pref.getBoolean("loanMigrateEnv", false);
        if (migrate) {
            this.putString("_AppVersion", "1");
        } else {
            this.putString("_AppVersion", ToastUtil.getAppVersion(context));
        }
        this.putString("_Platform", "android");
        this.putString("_DeviceModel", Build.MODEL);
        String manufacturer = "";
        // Any failure reading the manufacturer leaves it empty rather than aborting construction.
        try {
            manufacturer = StringUtils2.trimToEmpty(Build.MANUFACTURER);
        } catch (Exception e) {
            //ignore
        }
        this.putString("_Manufacturer", manufacturer);
        this.putString("_OSVersion", ToastUtil.getOsVersion());
        this.putString("_Version", ToastUtil.getVersion(context));

        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        // Touch password takes precedence over gesture password: 2 means touch, 1 means gesture
        // only, and 0 means neither.
        if (userInfo.openTouchPwd) {
            this.putString("_GesturePwd", "2");
        } else if (userInfo.hasGesturePwd()) {
            this.putString("_GesturePwd", "1");
        } else {
            this.putString("_GesturePwd", "0");
        }

        String deviceId = ToastUtil.getDeviceId(context);
        Calendar now = Calendar.getInstance();
        SharedPreferences sp = PreferenceHelper.getInstance().preferences;

        String imei = sp.getString("IMEI", "");
        String meid = sp.getString("MEID", "");

        // A 14-character IMEI is treated as a MEID. It fills MEID only when MEID is empty, and
        // IMEI is cleared in either case. For example, IMEI "12345678901234" with an empty MEID
        // gives MEID "12345678901234" and IMEI "".
        if (imei.length() == 14) {
            if (meid.length() == 0) {
                meid = imei;
            }
            imei = "";
        }

        // 10^5 times (r + 1), with r in [0, 1), lies in [100000, 200000), and substring(1, 6)
        // keeps the five digits after the leading 1. For example, r = 0.23456 gives "123456.0",
        // which yields "23456". The result is hashed to MD5 to form _Guid.
        String extend = String.format(Locale.getDefault(), "", deviceId, now, now, now, now, now, now, String.valueOf(Math.pow(10.0, 5) * (new Random().nextDouble() + 1.0)).substring(1, 6));
        this.putString("_Guid", HashUtils.md5(extend));
        this.putString("_TimeStamp", "" + new Date().getTime());

        this.putString("_DeviceId", deviceId);
        this.putString("_OriginalDeviceId", imei);
        this.putString("_SubChannelId", "");
        this.putString("_RefChannelId", AppContext.getInstance().getChannel());
        this.putString("_AccessToken", AppManager.getInstance().userSession.userInfo.accessToken);
        this.putString("_RefreshToken", AppManager.getInstance().userSession.userInfo.refreshToken);
        this.putString("_BundleVersion", AccountUtils.getSubVersion());
        this.putString("_IsSimulator", EmulatorDetector.getInstance().hasQemuLibrary() ? "1" : "0");
        this.putString("_PhoneType", ToastUtil.getPhoneType());

        this.putString("_MacWifi", PreferenceHelper.getInstance().preferences.getString("MacWifi", ""));
        this.putString("_MacBluetooth", PreferenceHelper.getInstance().preferences.getString("MacBluetooth", ""));

        String regCodeInfo = PreferenceHelper.getInstance().preferences.getString("FingerRegCode", "");
        String regCodeInfoPre = PreferenceHelper.getInstance().preferences.getString("FingerRegCodePRE", "");
        // The logged-in fingerprint registration code is sent only when a session is active;
        // otherwise the pre-login one is sent.
        this.putString("_FingerRegCode", AppManager.getInstance().userSession.userInfo.loggedIn ? regCodeInfo : regCodeInfoPre);
        this.putString("_IMEI", imei);
        this.putString("_MEID", meid);
        this.putString("_ANDROID_ID", ToastUtil.getAndroidId());
        this.putValue("_WeexVersion", WeexConfig.getInstance().getWeexVersion());
    }

}
