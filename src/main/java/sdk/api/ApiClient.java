/*
 * Thin public entry point that forwards each call to the shared DeviceInfo instance. buildPayload
 * first overwrites the static Config partner code and secret key, so those values stay in effect
 * for later signing, including collectAndReport runs, until they are replaced.
 */
package sdk.api;

import android.content.Context;

import device.info.DeviceInfo;

import sdk.crypto.Config;

import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    public String getImei(Context context) {
        return DeviceInfo.DeviceInfoHolder.INSTANCE.getImei(context);
    }

    public String[] getDeviceIds(Context context) {
        return DeviceInfo.DeviceInfoHolder.INSTANCE.getDeviceIds(context);
    }

    public Map<String, String> getParams(Context context) {
        return DeviceInfo.DeviceInfoHolder.INSTANCE.getParams(context);
    }

    public String getMeid(Context context) {
        return DeviceInfo.DeviceInfoHolder.INSTANCE.getMeid(context);
    }

    public JSONObject buildPayload(Context context, String inputPartnerCode, String inputSecretKey) {
        Config.partnerCode = inputPartnerCode;
        Config.secretKey = inputSecretKey;
        return DeviceInfo.DeviceInfoHolder.INSTANCE.getSignedPayload(context);
    }

    public static class ApiClientHolder {
        public static final ApiClient INSTANCE = new ApiClient();
    }
}
