package com.fenvetix.platform.request.login;

import app.http.HttpClient;
import app.http.RequestParams;

/**
 * The platform login request, sent over the app's HttpClient (base URL from the app's url
 * setting). The caller gives the callback to execute.
 */
public class LoginRequest {

    /**
     * @param password already encrypted by the caller; it goes out unchanged
     * @param pushToken the push installation id of this device
     */
    public static HttpClient login(String loginName, String password, String deviceId, String pushToken) {
        RequestParams params = new RequestParams();
        params.putString("LoginName", loginName);
        params.putString("Password", password);
        params.putString("DeviceId", deviceId);
        params.putString("PushToken", pushToken);
        return HttpClient.newRequest("common/login.do").setParams(params).setMethod("POST");
    }

    /**
     * Trusts this device for the signed-in account once the SMS code sent to it is confirmed.
     */
    public static HttpClient deviceAuth(String deviceId, String smsCode, String deviceName) {
        RequestParams params = new RequestParams();
        params.putString("DeviceId", deviceId);
        params.putString("SMSCode", smsCode);
        params.putString("DeviceName", deviceName);
        return HttpClient.newRequest("common/deviceAuth.do").setParams(params).setMethod("POST");
    }
}
