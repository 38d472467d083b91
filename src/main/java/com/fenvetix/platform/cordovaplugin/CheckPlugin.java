/*
 * Runs one of four check tasks for the "check" action on Cordova's thread pool, chosen by the
 * "type" field of argument 0; each task receives the plugin, activity and callback and answers on
 * its own. Other actions go to the base plugin, and destroying the plugin cleans up its activity
 * through ActivityCleaner.
 */
package com.fenvetix.platform.cordovaplugin;

import android.app.Activity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.common.ActivityCleaner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("check")) {
            Activity activity = cordova.getActivity();
            // Without an activity it returns false and sends no callback.
            if (activity == null) {
                return false;
            }
            if (args == null || args.length() == 0) {
                callbackContext.error("参数有误！");
                return false;
            }
            JSONObject arg = args.optJSONObject(0);
            if (arg == null || !arg.has("type")) {
                callbackContext.error("参数有误！");
                return false;
            }
            // Each check type runs on the thread pool
            switch (arg.optInt("type")) {
                // A type outside 1 to 4 submits nothing yet still returns true, so the caller
                // never gets a callback.
                case 1:
                    cordova.getThreadPool().submit(new CheckTaskOne(this, activity, callbackContext));
                    break;
                case 2:
                    cordova.getThreadPool().submit(new CheckTaskTwo(this, activity, callbackContext));
                    break;
                case 3:
                    cordova.getThreadPool().submit(new CheckTaskThree(this, activity, callbackContext));
                    break;
                case 4:
                    cordova.getThreadPool().submit(new CheckTaskFour(this, activity, callbackContext));
                    break;
            }
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while the activity is still reachable through
        // cordova.
        ActivityCleaner.getInstance().clean(cordova.getActivity());
        super.onDestroy();
    }
}
