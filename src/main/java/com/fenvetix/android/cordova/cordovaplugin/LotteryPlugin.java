/*
 * Handles no action itself: every call to execute, "submit" included, is passed unchanged to the
 * base CordovaPlugin, and its result is returned.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class LotteryPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        final boolean submmit = "submit".equals(action);

        return super.execute(action, args, callbackContext);
    }
}
