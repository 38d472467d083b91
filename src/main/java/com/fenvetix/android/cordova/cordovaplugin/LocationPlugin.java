/*
 * Serves a single "location" action by starting a high-accuracy AMap location client and routing
 * its results to a LocationCallbackTask bound to the caller's callback context. The client is
 * created on first use and is stopped, destroyed and cleared in onDestroy.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocationClientOption;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.config2.AppManager;
import app.cordova.plugin.task.LocationCallbackTask;
import com.amap.api.location.AMapLocationClient;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 定位插件
 */
public class LocationPlugin extends CordovaPlugin {
    public AMapLocationClient locationClient;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        final FragmentActivity activity = (FragmentActivity) cordova.getActivity();

        if ("location".equals(action)) {
            // Each call replaces the listener, so only the latest caller's callback gets later
            // results.
            LocationCallbackTask locationCallbackTask = new LocationCallbackTask(this, callbackContext);
            getLocationClient().setLocationListener(locationCallbackTask);
            getLocationClient().startLocation();
            return true;
        }
        return false;
    }

    public final AMapLocationClient getLocationClient() {
        if (locationClient == null) {
            // Built with the application-wide context from AppManager rather than the activity.
            locationClient = new AMapLocationClient(AppManager.getInstance().getContext());

            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            locationClient.setLocationOption(option);
        }
        return locationClient;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Cleared so that a later getLocationClient call builds a fresh client.
            locationClient = null;
        }
    }
}
