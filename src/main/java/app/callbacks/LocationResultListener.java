/*
 * Turns a location result into JSON and hands it to the web page by calling onLocation on
 * window.koalajs, or on window if that is not set. It then stops the activity's location client.
 */
package app.callbacks;

import com.amap.api.location.AMapLocation;
import com.fenvetix.android.activity.common.LKLWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogHub;
import com.amap.api.location.AMapLocationListener;

public class LocationResultListener implements AMapLocationListener {

    public final LKLWebViewActivity webViewActivity;

    public LocationResultListener(LKLWebViewActivity activity) {
        this.webViewActivity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        JSONObject json = new JSONObject();
        if (aMapLocation != null) {
            // A result with a nonzero error code adds nothing, so the page receives an empty
            // object.
            if (aMapLocation.getErrorCode() == 0) {// 定位成功回调信息，设置相关消息
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                String address = aMapLocation.getAddress();
                try {
                    json.put("longitude", longitude);
                    json.put("latitude", latitude);
                    json.put("address", address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null result is reported with an error key instead of coordinates.
            try {
                json.put("error", "定位权限被拒绝,无法获得的行为");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogHub.debug("", "xxx-onLocationChanged+" + json.toString());

        // The JSON text is spliced directly into the script as an object literal.
        webViewActivity.evaluateJs("javascript:(window.koalajs||window).onLocation("
                + json.toString() + ");");
        webViewActivity.locationClient.stopLocation();
    }
}
