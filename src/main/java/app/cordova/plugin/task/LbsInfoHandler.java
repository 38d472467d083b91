/*
 * Receives a location result as a DataModel whose mTitle holds a JSON string, and reports it to
 * the JavaScript caller through the stored CallbackContext. An empty object, a missing latitude or
 * a parse error is only logged as a custom event, and the callback is not answered in those cases.
 * On success the payload carries longitude as lbsy, latitude as lbsx and a readable address as
 * lbsanalyzed, all as strings.
 */
package app.cordova.plugin.task;

import android.text.TextUtils;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.cordova.cordovaplugin.CheckPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import org.json.JSONObject;

import app.analytics2.EventLogger;
import app.selection.SelectableItem;
import app.util2.StringUtils2;
import datamodule.DataModel;
import datamodule.DataModuleCallback;

public class LbsInfoHandler implements DataModuleCallback {
    public final CallbackContext callbackContext;

    public LbsInfoHandler(CheckPlugin checkPlugin, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onResult(DataModel model) {
        // The cast sits outside the try block, so a DataModel that is not a SelectableItem throws
        // ClassCastException to the caller instead of being logged.
        String jsonString = ((SelectableItem) model).mTitle;
        if (TextUtils.equals(jsonString, "{}")) {
            EventLogger.getInstance().logCustom2(new CustomEvent("CheckPlugin[ckeckLbsInfo]")
                    .putCustomAttribute("label", "TextUtils.equals(jsonString, '{}')"));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject payload = new JSONObject();
            // The -1 fallback marks a missing or non-numeric Latitude for the check below; a real
            // latitude of exactly -1 is treated the same way.
            double latitude = jsonObject.optDouble("Latitude", -1);
            double longitude = jsonObject.optDouble("Longitude");
            String address = jsonObject.optString("address");
            if (latitude == -1) {
                EventLogger.getInstance().logCustom2(new CustomEvent("CheckPlugin[ckeckLbsInfo]")
                        .putCustomAttribute("label", "Latitude == -1"));
            } else {
                payload.put("lbsy", String.valueOf(longitude));
                payload.put("lbsx", String.valueOf(latitude));
                // When address is exactly 中国, city, area and street are joined with no separator
                // instead, e.g. 杭州 + 西湖区 + 文三路 gives 杭州西湖区文三路.
                if (TextUtils.equals(address, "中国")) {
                    payload.put("lbsanalyzed", jsonObject.optString("city") +
                            jsonObject.optString("area") +
                            jsonObject.optString("street"));
                } else {
                    payload.put("lbsanalyzed", address);
                }
                callbackContext.success(payload.toString());
            }
        } catch (Exception e) {
            String message = StringUtils2.isEmpty(e.getMessage()) ? "unknown error" : e.getMessage();
            EventLogger.getInstance().logCustom2(new CustomEvent("CheckPlugin[ckeckLbsInfo]")
                    .putCustomAttribute("exception", message));
        }
    }
}
