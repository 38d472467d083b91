/*
 * Bridges analytics calls from the web page to the native Analytics tracker. The "event" action
 * forwards a name and a label. The "autoEvent" action copies the attrs object into a string map
 * and adds the signed-in user's mobile. For auto-tracked taps it first rewrites the tap position
 * from page units into screen pixels, inside attrs, before that copy runs. Unknown actions return
 * false.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.content.res.Resources;

import com.fenvetix.platform.app.LKLSTCompatActivity;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.analytics.Analytics;
import app.user.UserInfo;
import app.config2.AppManager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("event".equals(action)) {
            // Missing arguments become empty strings through optString, so the event is still
            // tracked when no label is given.
            String uei = args.optString(0);
            String label = args.optString(1);
            Analytics.trackLabeledEvent(uei, label, "");
            callbackContext.success();
            return true;

        } else if ("autoEvent".equals(action)) {
            JSONObject autoEventParams = args.optJSONObject(0);
            String autoEvent = autoEventParams.optString("event", "");
            // An absent or empty event name is rejected with an error before anything is tracked.
            if (autoEvent.length() == 0) {
                callbackContext.error("event未定义");
                return false;
            }

            JSONObject attrs = autoEventParams.optJSONObject("attrs");

            if ("autoEventTrack".equals(autoEvent)
                    && attrs != null) {
                JSONObject tap = autoEventParams.optJSONObject("tap");
                // The tap object must hold exactly four keys, read below as x, y, width and
                // height; any other size skips the conversion and the event goes out unchanged.
                if (tap != null && tap.length() == 4) {
                    JSONObject autoEventTrackProp = attrs.optJSONObject("autoEventTrackProp");
                    if (autoEventTrackProp == null) {
                        callbackContext.error("数据格式错误");
                        return false;
                    }
                    JSONObject extra = autoEventTrackProp.optJSONObject("extra");
                    if (extra == null) {
                        callbackContext.error("数据格式错误");
                        return false;
                    }

                    // 如果手机参数里面存在:统计数据的坐标转换到屏幕绝对坐标
                    try {
                        // Any exception during the conversion is swallowed and the event is sent
                        // without tapInScreen. This covers a missing key, a zero width or height,
                        // or an activity that is not an LKLSTCompatActivity.
                        JSONObject oTap = new JSONObject();
                        int x = tap.getInt("x");
                        int y = tap.getInt("y");
                        int h = tap.getInt("height");
                        int w = tap.getInt("width");
                        Resources resources = getActivity().getResources();
                        // The status bar height comes from the system dimen resource; when the id
                        // lookup returns 0, the offset stays 0.
                        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                        int statusBarHeight = 0;
                        if (resourceId > 0) {
                            statusBarHeight = resources.getDimensionPixelSize(resourceId);
                        }
                        // Page coordinates are scaled by view size over page size, multiplying
                        // before dividing so integer division loses less; e.g. x=100 on a 400-wide
                        // page in a 1080-pixel view gives 100*1080/400=270.
                        int xx = x * webView.getView().getWidth() / w;
                        int yy = y * webView.getView().getHeight() / h;
                        int topHeight = ((LKLSTCompatActivity) getActivity()).getToolbar().getHeight();

                        oTap.put("x", xx);
                        // The y value is moved down by the toolbar and status bar heights so it is
                        // measured from the top of the screen; e.g. yy=500 with a 168 toolbar and
                        // a 72 status bar becomes 740.
                        oTap.put("y", yy + topHeight + statusBarHeight);
                        // extra lives inside attrs, so this write changes attrs itself and the
                        // copy loop below carries it into the event.
                        extra.put("tapInScreen", oTap);
                    } catch (Exception e) {

                    }

                }

            }

            // 获取用户手机
            String mobile = "";
            // A null userInfo, or a null or empty mobile, leaves mobile out of the props.
            UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
            if (userInfo != null) {
                mobile = userInfo.mobile;
            }

            // 转换为Map
            Map<String, String> eventProps = new ConcurrentHashMap<>();
            if (mobile != null && mobile.length() > 0) {
                eventProps.put("mobile", mobile);
            }

            try {

                // Each attrs value is stringified, so nested objects such as autoEventTrackProp
                // arrive as JSON text. An exception here, including one from a missing attrs, is
                // printed, and the props copied so far are still sent.
                Iterator<String> iterator = attrs.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object obj = attrs.get(key);
                    eventProps.put(key, obj.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Analytics.trackEvent(autoEvent, eventProps);
            callbackContext.success();
            return true;
        }

        return false;
    }
}
