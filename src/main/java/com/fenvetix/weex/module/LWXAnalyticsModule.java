/*
 * Forwards analytics events from scripts to the Analytics tracker. autoEvent takes a JSON array
 * whose first object holds the event id and attributes. For autoEventTrack with a four-entry
 * position object, it converts the tap position from script units to screen pixels, adds the
 * toolbar and status-bar heights, and writes the result into the attributes' extra object. It then
 * flattens attrs to strings and tracks them. event tracks a labeled event from a map holding
 * eventId and label.
 */
package com.fenvetix.weex.module;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.analytics.Analytics;
import app.log.LogHub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LWXAnalyticsModule extends WXModule {

    public static final String TAG = "LWXAnalyticsModule";

    @JSMethod(uiThread = true)
    public boolean autoEvent(JSONArray param, CallbackContext callbackContext) {

        JSONObject data = param.optJSONObject(0);
        String eventId = data.optString("event", "");

        // A missing or empty event id reports an error to the caller and tracks nothing.
        if (eventId.length() == 0) {
            callbackContext.error("");
            return false;
        }

        JSONObject attributes = data.optJSONObject("attrs");

        if ("autoEventTrack".equals(eventId) && attributes != null) {
            JSONObject env = data.optJSONObject("");

            if (env != null && env.length() == 4) {
                JSONObject props = attributes.optJSONObject("autoEventTrackProp");

                // Without the prop object or its extra object the call fails, because the
                // converted position has nowhere to go.
                if (props == null) {
                    callbackContext.error("");
                    return false;
                }

                JSONObject extra = props.optJSONObject("extra");

                if (extra == null) {
                    callbackContext.error("");
                    return false;
                }

                // A missing key, a zero width or a host that is not an LKLCompatActivity throws
                // into the empty catch, which leaves extra unchanged while tracking still goes
                // ahead.
                try {
                    JSONObject newEnv = new JSONObject();
                    int x = env.getInt("");
                    int y = env.getInt("");
                    int h = env.getInt("height");
                    int w = env.getInt("width");

                    int statusBar = 0;
                    Resources resources = mWXSDKInstance.getContext().getResources();
                    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

                    // getIdentifier returns 0 when the resource is absent, so the status-bar
                    // offset stays 0.
                    if (resourceId > 0) {
                        statusBar = resources.getDimensionPixelSize(resourceId);
                    }

                    // Multiplying before dividing keeps integer precision: x = 100 with a Weex
                    // width of 750 and width 375 gives 100 * 750 / 375 = 200.
                    x = x * mWXSDKInstance.getWeexWidth() / w;
                    y = y * mWXSDKInstance.getWeexWidth() / w;
                    LKLCompatActivity host = (LKLCompatActivity) mWXSDKInstance.getContext();

                    int top = host.getToolbar().getHeight();
                    newEnv.put("", x);
                    newEnv.put("", y + top + statusBar);
                    extra.put("", newEnv);
                } catch (Exception ignore) {
                }
            }
        }

        Map<String, String> attributess = new ConcurrentHashMap<>();

        try {
            // If attrs is absent the iteration throws, the catch logs it, and the event is tracked
            // with no attributes.
            Iterator<String> it = attributes.keys();

            while (it.hasNext()) {
                String key = it.next();
                Object valueObj = attributes.get(key);
                // Every attribute value is stored as its string form, so nested objects and
                // numbers arrive as text.
                attributess.put(key, valueObj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Analytics.trackEvent(eventId, attributess);
        callbackContext.success();
        return true;
    }

    @JSMethod(uiThread = true)
    public void event(HashMap<String, String> options, JSCallback callback) {

        if (options.isEmpty()) {
            return;
        }

        String eventId = options.get("eventId");
        String label = options.get("label");

        // If either value is empty, the method ends silently without invoking the callback.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(label)) {
            return;
        }

        Analytics.trackLabeledEvent(eventId, label, "");
        LogHub.debug("", eventId + "" + label);

        String debugMsg = "analy: " + options;

        // The callback is optional and receives a fixed string once the event is tracked.
        if (callback != null) {
            callback.invoke("sueecss");
        }
    }
}
