/*
 * On the "location" action, sets up the shared LocationUtils instance with the current activity
 * and starts locating. It then installs a LocationCallback holding the callback context as its
 * listener. Only that action returns true.
 */
package com.fenvetix.platform.cordovaplugin;

import android.support.v4.app.FragmentActivity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.koalaui.location.LocationUtils;

import org.json.JSONArray;

/**
 * @comment 定位类
 */

public class LocationPlugin extends CordovaPlugin {

    private FragmentActivity activity;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        // The cast runs for every action, so the hosting activity must be a FragmentActivity.
        activity = (FragmentActivity) cordova.getActivity();
        boolean callbackPerformed = false;

        if ("location".equals(action)) {
            LocationUtils mLocationUtils = LocationUtils.getInstance();
            mLocationUtils.init(activity, true);
            mLocationUtils.startLocation();
            mLocationUtils.locationListener = new LocationCallback(this, mLocationUtils, callbackContext);
            callbackPerformed = true;
        }

        return callbackPerformed;
    }
}
