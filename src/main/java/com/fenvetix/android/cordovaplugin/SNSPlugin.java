/*
 * Exposes a "share" action to Cordova: it stores the caller's callback, rejects a null first
 * argument with an error, and otherwise hands the JSON data to a ShareRunnable on the UI thread.
 * Share outcomes come back as sticky EventBus events. They are delivered on the main thread only
 * while the plugin is registered, which is between onResume and onPause. Each handled event is
 * removed so it is not delivered again at the next registration.
 */
package com.fenvetix.android.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin.PlatformResultEvent;
import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin.StatusEvent;

import app.cordova.plugin.task.ShareRunnable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享插件
 */
public class SNSPlugin extends CordovaPlugin {

    /**
     * Holds the callback of the most recent share call, and every result or error is sent to it; a
     * newer share call replaces it, so results go to the newest caller.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, CordovaArgs args,
                           CallbackContext callbackContext) {
        if (action.equals("share")) {
            this.callbackContext = callbackContext;
            boolean isValidArgs = false;
            if (args.isNull(0)) {
                sendError(-1, 1);
            } else {
                isValidArgs = true;
                JSONObject data = args.optJSONObject(0);
                cordova.getActivity().runOnUiThread(new ShareRunnable(this, data));
            }
            // Returns false for a null argument even though the error (-1, 1) was already sent
            // through the callback.
            return isValidArgs;
        }

        return false;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a result posted while the plugin was paused is still delivered when onResume
     * registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlatformResultEvent event) {
        if (event != null) {
            int platform = event.platform;
            int errorCode = event.status;

            if (callbackContext != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("platform", platform);
                    result.put("status", errorCode);

                    // status 0: sharing still in progress, keep the callback open
                    if (errorCode == 0) {
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
                        pluginResult.setKeepCallback(true);
                        callbackContext.sendPluginResult(pluginResult);
                    } else {
                        callbackContext.success(result);
                    }
                } catch (JSONException e) {
                }
            }
            // Removed even when there is no callback, so a stale result is not replayed to a later
            // share call.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        if (event != null) {
            int platform = event.platform;
            int errorCode = event.status;
            sendError(platform, errorCode);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }


    /**
     * Sends {platform, status} as an error result, and does nothing if no share call has set a
     * callback yet.
     */
    private void sendError(int platform, int errorCode) {
        if (callbackContext != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("platform", platform);
                result.put("status", errorCode);
                callbackContext.error(result);
            } catch (JSONException e) {
            }
        }
    }
}
