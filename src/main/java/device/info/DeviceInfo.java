/*
 * Reads the phone's IMEI and MEID values, guarded by the READ_PHONE_STATE permission, and builds a
 * signed package of collected device parameters. The three id getters return empty strings, not
 * null, when the context, permission, telephony service or id is missing, or when an exception
 * occurs. getSignedPayload and collectAndReport share one path: DeviceInfo2.collectDeviceInfo with
 * Config.partnerCode, then CryptoUtils.signParams, then an HMAC-SHA1 keyed by Config.secretKey, so
 * Config must be filled in first. collectAndReport then drives the Tracker singleton, and the
 * synchronized methods lock on the DeviceInfoHolder instance that callers share.
 */
package device.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.ui.permission.PermissionHelper;

import app.device.DeviceInfo2;

import sdk.api.ErrorCallback;
import sdk.crypto.Config;
import sdk.crypto.CryptoUtils;
import sdk.error.SdkException;
import sdk.tracking.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * collect device info params
     */
    public synchronized void collect(final Context context) {
        // A null callback means an empty collection result does not stop the run; signing and the
        // tracker start and flush still happen.
        collectAndReport(context, null);
    }

    public String getImei(Context context) {
        // The collector's context field, not the argument, is what gets checked and used for every
        // lookup below.
        DeviceInfo2 collector = new DeviceInfo2(context);
        Context appContext = collector.context;
        String imei = "";
        if (appContext != null) {
            try {
                if (PermissionHelper.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager telephonyManager = (TelephonyManager) collector.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        String deviceId;
                        // From API 26 a non-null getImei() value is returned unchanged, with no
                        // length or digit checks; the checks below apply only to getDeviceId() on
                        // older releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            deviceId = telephonyManager.getImei();
                            if (deviceId == null) {
                                return imei;
                            }
                        } else {
                            deviceId = telephonyManager.getDeviceId();
                            // An id made only of zeros, such as "000000000000000", counts as
                            // absent.
                            if (deviceId == null || deviceId.length() <= 0 || deviceId.matches("0+")) {
                                return imei;
                            }
                            // A 15 character id falls through and is returned as is; any length
                            // other than 14 or 16 digits yields an empty string.
                            if (deviceId.length() != 15) {
                                // 14 digits lack the last digit, 16 digits carry a software version
                                if (deviceId.length() == 14 && deviceId.matches("[0-9]+")) {
                                    return DeviceInfo2.toImei(deviceId);
                                }
                                if (deviceId.length() == 16 && deviceId.matches("[0-9]+")) {
                                    // Example: "1234567890123456" keeps "12345678901234", which
                                    // then goes to toImei just like a 14 digit id.
                                    imei = DeviceInfo2.toImei(deviceId.substring(0, 14));
                                }
                                return imei;
                            }
                        }
                        imei = deviceId;
                    }
                } else {
                    new StringBuilder().append("Lacks of necessary permission : ")
                            .append("android.permission.READ_PHONE_STATE").toString();
                }
            } catch (Exception e) {
                // no IMEI available
            }
        }
        // Any exception thrown by the permission or telephony calls also ends here with the empty
        // string.
        return imei;
    }

    public String[] getDeviceIds(Context context) {
        DeviceInfo2 collector = new DeviceInfo2(context);
        // The array always has four entries: slots 0 and 1 hold IMEIs, slots 2 and 3 hold MEIDs,
        // and none is ever null.
        String[] ids = new String[4];
        Context appContext = collector.context;
        boolean success;
        if (appContext != null) {
            try {
                if (PermissionHelper.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager telephonyManager = (TelephonyManager) collector.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Each SIM slot is queried separately, and a null from the platform
                            // becomes an empty string so the array shape stays fixed.
                            String imei = telephonyManager.getImei(0);
                            ids[0] = imei == null ? "" : imei;
                            String imei1 = telephonyManager.getImei(1);
                            ids[1] = imei1 == null ? "" : imei1;
                            String meid = telephonyManager.getMeid(0);
                            ids[2] = meid == null ? "" : meid;
                            String meid1 = telephonyManager.getMeid(1);
                            ids[3] = meid1 == null ? "" : meid1;
                        } else {
                            int sdkInt = Build.VERSION.SDK_INT;
                            // comma separated lists: 15 digit ids are IMEIs, 14 digit ids are MEIDs
                            String imeis = "";
                            String meids = "";
                            // Slots 0 to 3 are probed, and each id is appended with a leading
                            // comma; because all entries in one list share a length and commas sit
                            // only at entry starts, the indexOf check on ",id" matches only a
                            // whole earlier entry, which drops duplicates.
                            for (int slot = 0; slot < 4; slot++) {
                                String deviceId = collector.getDeviceIdForSlot(collector.context, slot, telephonyManager);
                                if (deviceId != null) {
                                    String entry = "," + deviceId;
                                    if (deviceId.length() == 15) {
                                        if (imeis.indexOf(entry) == -1) {
                                            imeis = imeis + entry;
                                        }
                                    } else if (deviceId.length() == 14 && meids.indexOf(entry) == -1) {
                                        meids = meids + entry;
                                    }
                                }
                            }
                            if (imeis.length() == 0) {
                                ids[0] = "";
                                ids[1] = "";
                            } else {
                                // substring(1) removes the leading comma. Example: slots giving A
                                // (15 digits), A again, M (14 digits) and null build imeis ",A"
                                // and meids ",M", so ids become {A, "", M, ""}; a third distinct
                                // IMEI would be dropped.
                                String[] parts = imeis.substring(1).split(",");
                                ids[0] = parts.length > 0 ? parts[0] : "";
                                ids[1] = parts.length > 1 ? parts[1] : "";
                            }
                            if (meids.length() == 0) {
                                ids[2] = "";
                                ids[3] = "";
                            } else {
                                String[] parts = meids.substring(1).split(",");
                                ids[2] = parts.length > 0 ? parts[0] : "";
                                ids[3] = parts.length > 1 ? parts[1] : "";
                            }
                        }
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    new StringBuilder().append("Lacks of necessary permission : ")
                            .append("android.permission.READ_PHONE_STATE").toString();
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
        } else {
            success = false;
        }
        // Every failure path, including an exception thrown after some entries were already
        // filled, resets all four entries, so partial results are not returned.
        if (!success) {
            ids[0] = "";
            ids[1] = "";
            ids[2] = "";
            ids[3] = "";
        }
        return ids;
    }

    public synchronized Map<String, String> getParams(Context context) {
        // A new collector is built on every call, so nothing is cached between calls.
        return new DeviceInfo2(context).collectBasicInfo();
    }

    public String getMeid(Context context) {
        DeviceInfo2 collector = new DeviceInfo2(context);
        Context appContext = collector.context;
        String meid = "";
        if (appContext != null) {
            try {
                if (PermissionHelper.hasPermission(appContext, "android.permission.READ_PHONE_STATE")) {
                    TelephonyManager telephonyManager = (TelephonyManager) collector.context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        String deviceId;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            deviceId = telephonyManager.getMeid();
                            if (deviceId == null) {
                                return meid;
                            }
                        } else {
                            deviceId = telephonyManager.getDeviceId();
                            if (deviceId == null || deviceId.length() <= 0) {
                                return meid;
                            }
                            // only a 14 character id that is not purely numeric is taken as MEID
                            int length = deviceId.length();
                            // Worked cases: "12345678901234" (14 digits) is rejected,
                            // "A0000012345678" (14 characters with a letter) is kept, and any 15
                            // or 16 character id is rejected.
                            if (length == 15 || (length == 14 || length == 16) && deviceId.matches("[0-9]+") || length != 14) {
                                return meid;
                            }
                        }
                        meid = deviceId;
                    }
                } else {
                    new StringBuilder().append("Lacks of necessary permission : ")
                            .append("android.permission.READ_PHONE_STATE").toString();
                }
            } catch (Exception e) {
                // no MEID available
            }
        }
        return meid;
    }

    public synchronized JSONObject getSignedPayload(Context context) {
        // Reads the process-wide Config values, so ApiClient.buildPayload or another writer must
        // set them before this runs.
        String partnerCode = Config.partnerCode;
        String nonceStr = "";
        String platform = "1";
        DeviceInfo2 collector = new DeviceInfo2(context);
        Map<String, String> params = collector.collectDeviceInfo(partnerCode);
        String packageStr = CryptoUtils.signParams(params);
        String signature = null;
        try {
            // The signed string lists the three fields in alphabetical key order with each value
            // URL-encoded, e.g. packageStr=<enc>&partnerCode=<enc>&platform=1; its lowercase hex
            // HMAC-SHA1 becomes the signature, which stays null only if an exception escapes.
            signature = CryptoUtils.hmacSha1Hex(Config.secretKey,
                    "packageStr=" + CryptoUtils.urlEncode(packageStr) + "&partnerCode=" + CryptoUtils.urlEncode(partnerCode)
                    + "&platform=" + CryptoUtils.urlEncode(platform)).toLowerCase();
        } catch (Exception e) {
            // signature stays null
        }
        // In this payload nonceStr is always empty and platform is always "1".
        Map<String, String> data = new HashMap<String, String>();
        data.put("partnerCode", partnerCode);
        data.put("packageStr", packageStr);
        data.put("nonceStr", nonceStr);
        data.put("platform", platform);
        data.put("signature", signature);
        return new JSONObject(data);
    }

    /**
     * collect device info and start the tracker
     *
     * @param context
     * @param callback when the collected device info is empty, the callback is called. null indicates no callback
     */
    public final synchronized void collectAndReport(
            final Context context, ErrorCallback callback) {
        String partnerCode = Config.partnerCode;
        String platform = "1";
        DeviceInfo2 collector = new DeviceInfo2(context);
        Map<String, String> params = collector.collectDeviceInfo(partnerCode);
        // Collect Device Info Finished
        if (params.isEmpty() && callback != null) {
            SdkException exception = new SdkException("collect source failed");
            callback.onError(exception);
            return;
        }
        String packageStr = CryptoUtils.signParams(params);
        try {
            CryptoUtils.hmacSha1Hex(Config.secretKey,
                    "packageStr=" + CryptoUtils.urlEncode(packageStr) + "&partnerCode=" + CryptoUtils.urlEncode(partnerCode)
                    + "&platform=" + CryptoUtils.urlEncode(platform)).toLowerCase();
        } catch (Exception e) {
            // signature is not used here
        }
        // The tracker is started before the callback is registered and is flushed last; both
        // branches start and flush, and only this branch registers the callback.
        if (callback != null) {
            Tracker.TrackerHolder.INSTANCE.start(context);
            Tracker.TrackerHolder.INSTANCE.setCallback(callback);
            Tracker.TrackerHolder.INSTANCE.flush();
        } else {
            Tracker.TrackerHolder.INSTANCE.start(context);
            Tracker.TrackerHolder.INSTANCE.flush();
        }
    }

    public static class DeviceInfoHolder {
        /**
         * Created when DeviceInfoHolder is first initialized; JVM class initialization makes this
         * one instance shared by ApiClient and every other caller.
         */
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

}
