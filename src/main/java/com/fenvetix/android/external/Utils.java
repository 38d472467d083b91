/*
 * Static helpers for outgoing requests: a persisted six-digit serial counter, a compact timestamp,
 * and a method that packs a caller's JSON user data into an LklParameterBean extra on the intent.
 * That method falls back to the logged-in user, then combines the parsed fields with the device
 * id, session id and access token.
 */
package com.fenvetix.android.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.CookieUtil;
import com.fenvetix.platform.common.LklPreferences;
import com.ralrolor.safelottery.bean.LklParameterBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Yields 14 digits with no separators, in the device's time zone.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

	public static String nextSeries() {
		//递增流水号
		LklPreferences preference = LklPreferences.getInstance();
		int series = preference.getInt("SERIES");
		
		// Wraps after the six-digit maximum: stored 41 becomes 42, and stored 999999 becomes 0.
		series = series < 999999 ? series + 1 : 0;
		
		String temp = String.valueOf(series);
		StringBuilder sb = new StringBuilder();
		int len = temp.length();
		int s = 6;
		// Left-pads to six characters, so 42 becomes "000042"; six-digit values get no padding.
		if (len <s) {
			len = s - len;
		} else {
			len = 0;
		}
		for (int i = 0; i <len; i++) {
			sb.append("0");
		}
		
		sb.append(temp);
		temp = sb.toString();
		
		// The new value is saved before returning, so the next call continues from it.
		preference.putInt("SERIES", series);
		
		return temp;
	}
	
	public static String currentTimestamp() {
		return dateTimeFormat.format(new Date());
	}
    
    
    /**
     * Reads the caller's "data" (the old launcher's business bundle, else the live launcher's
     * "parameter"); a launch without it is built for the app's logged-in user. Puts nothing when
     * "data" is not valid JSON.
     */
    public static void putLotteryParameters(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra(intent.hasExtra("BUSINESS_BUNDLE_KEY") ? "BUSINESS_BUNDLE_KEY" : "parameter");
        if (bundle == null || bundle.getString("data") == null) {
            app.user.UserInfo user = app.config2.AppManager.getInstance().userSession.userInfo;
            bundle = new Bundle();
            // JSONObject.quote escapes the values so the fallback is valid JSON; it carries no
            // LotteryId, so lotteryId below becomes the empty string.
            bundle.putString("data", "{\"Mobile\":" + JSONObject.quote(user.mobile) + ",\"UserId\":" + JSONObject.quote(user.userId) + "}");
        }
        if (bundle != null) {
            try {
                String data = bundle.getString("data");
                JSONObject object = new JSONObject(data);
                new StringBuilder("fillterId data = ").append(object.toString());
                LogUtil.log();
                // optString yields "" for absent keys, so missing fields pass through as empty
                // strings rather than null.
                String mobile = object.optString("Mobile");
                String userId = object.optString("UserId");
                String lotteryId = object.optString("LotteryId");
                // deviceInfo is "mobile;userId;", e.g. "m;u;"; trim strips only surrounding
                // whitespace, so the trailing semicolon stays.
                StringBuilder devInfo = new StringBuilder();
                devInfo.append(mobile);
                devInfo.append(";");
                devInfo.append(userId);
                devInfo.append(";");
                AppUtil.init(context);
                String devId = AppUtil.getDeviceId();
                String deviceInfo = devInfo.toString().trim();
                String sessionId = CookieUtil.getSessionId();
                // The login token is the one the app holds for its logged-in user.
                String loginToken = app.config2.AppManager.getInstance().userSession.userInfo.accessToken;
                intent.putExtra("lklParameterBean", new LklParameterBean(devId, "", loginToken, "", deviceInfo, userId, sessionId, lotteryId));
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	
}
