/*
 * Cordova plugin that handles only the commonNotify action. It reads a type from the first
 * argument and, for the welcome type, posts a task to the main thread after a delay. Every
 * commonNotify call reports success at once, whatever its type.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.os.Handler;
import android.os.Looper;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationCenter extends CordovaPlugin {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread rather than on the thread
     * that called execute.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("commonNotify".equals(action)) {
            // optString yields an empty string when the argument is missing, which matches no type
            // and only reaches the success call.
            String type = args.optString(0);
            //欢迎你
            if ("welcome".equals(type)) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 暂不处理
                    }
                }, 1000);
            }
            callbackContext.success();
            return true;
        }
        // Any other action returns false, reporting it as not handled by this plugin.
        return false;
    }

}
