package app.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the phone's identifying data for device.info.DeviceInfo: the basic build facts and,
 * for the signed payload, the same map with the partner code.
 */
public class DeviceInfo2 {
    public Context context;

    public DeviceInfo2(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Appends the Luhn check digit to a 14 digit id: "49015420323751" gives "490154203237518". */
    public static String toImei(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            // counted from the check digit, every second digit is doubled
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return digits + (10 - sum % 10) % 10;
    }

    /** The device id of a SIM slot, or null when the slot has none or the call fails. */
    public String getDeviceIdForSlot(Context context, int slot, TelephonyManager telephonyManager) {
        try {
            return telephonyManager.getDeviceId(slot);
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, String> collectBasicInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        if (context != null) {
            params.put("packageName", context.getPackageName());
        }
        return params;
    }

    /** Empty when there is no context to read from, so the caller can report the failure. */
    public Map<String, String> collectDeviceInfo(String partnerCode) {
        if (context == null) {
            return new HashMap<String, String>();
        }
        Map<String, String> params = collectBasicInfo();
        params.put("partnerCode", partnerCode == null ? "" : partnerCode);
        return params;
    }
}
