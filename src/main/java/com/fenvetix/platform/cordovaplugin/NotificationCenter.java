/*
 * Handles the JavaScript "commonNotify" action: a "welcome" tag is deferred by one second, and any
 * other tag is broadcast at once with the second argument as payload. Every other action returns
 * false.
 */
package com.fenvetix.platform.cordovaplugin;

import android.os.Handler;
import android.os.Looper;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.common.NotificationBroadcaster;

import org.json.JSONArray;

public class NotificationCenter extends CordovaPlugin {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotificationCenter() {
    }

    @Override
    public boolean execute(String action, JSONArray json, CallbackContext callbackcontext) {
        boolean handled = false;
        if ("commonNotify".equals(action)) {
            handled = true;
            String tag = json.optString(0);
            if ("welcome".equals(tag)) {
                // Posting to the main looper's handler runs the runnable on the UI thread 1000 ms
                // later, whatever thread called execute.
                mainHandler.postDelayed(new DelayedNotifyRunnable(this, tag), 1000);
                return handled;
            } else {
                NotificationBroadcaster.broadcast(cordova.getActivity(), "commonNotify", json.opt(1));
            }
        }
        return handled;
    }
}
