/*
 * AMap location listener that answers the Cordova callback for each non-null update. An error code
 * of 0 sends the location's string form as success, and any other code sends an empty error.
 */
package app.cordova.plugin.task;

import com.amap.api.location.AMapLocation;
import com.fenvetix.android.cordova.cordovaplugin.LocationPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import com.amap.api.location.AMapLocationListener;

/**
 * <p>定位回调</p>
 */
public class LocationCallbackTask implements AMapLocationListener {

    public final LocationPlugin plugin;
    public final CallbackContext callback;

    public LocationCallbackTask(LocationPlugin plugin, CallbackContext callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                callback.success(amapLocation.toStr());
            } else {
                callback.error("");
            }
        }
        // Location updates are stopped after every callback, including a null one, which leaves
        // the Cordova callback unanswered.
        plugin.getLocationClient().stopLocation();
    }
}
