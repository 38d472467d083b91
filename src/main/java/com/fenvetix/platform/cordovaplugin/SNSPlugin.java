/*
 * Bridges a JavaScript share request to native sharing and returns the results to JavaScript.
 * execute stores the caller's callback and runs ShareRunnable on the UI thread. Results arrive
 * later as sticky PlatformResultEvent or StatusEvent posts on EventBus, which the plugin receives
 * only while registered between onResume and onPause. Because the events are sticky, ones posted
 * while paused are delivered at the next registration, and each one is removed after handling so
 * it is not delivered twice.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;
import com.fenvetix.platform.core.cordova.PluginResult.Status;

import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin.PlatformResultEvent;
import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin.StatusEvent;

import app.cordova.plugin.task.ShareRunnable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSPlugin extends CordovaPlugin {

    /**
     * Callback of the latest share call; each new share replaces it, so results go only to the
     * most recent caller.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext jsCallback) {
        // Any action other than share returns false, which tells Cordova the action is unknown.
        boolean result = false;
        if (action.equals("share")) {
            boolean isExecuteSuccess = true;
            this.callbackContext = jsCallback;
            // A missing first argument answers with an error of platform -1 and status 1, and
            // execute returns false.
            if (args.isNull(0)) {
                // 发生错误
                sendError(-1, 1);
                isExecuteSuccess = false;
            } else {
                // 运行
                JSONObject shareInfo = args.optJSONObject(0);
                Runnable nativeShareRunnable = new ShareRunnable(this, shareInfo);
                cordova.getActivity().runOnUiThread(nativeShareRunnable);
            }
            result = isExecuteSuccess ? true : false;
        }
        return result;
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlatformResultEvent statusEvent) {
        if (statusEvent != null) {
            int platform = statusEvent.platform;
            int status = statusEvent.status;
            // Without a stored callback the event is still removed, so it is dropped.
            if (callbackContext != null) {
                try {
                    JSONObject info = new JSONObject();
                    info.put("platform", platform);
                    info.put("status", status);
                    // Status 0 keeps the callback open for further events
                    if (status == 0) {
                        PluginResult result = new PluginResult(Status.OK, info);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    } else {
                        // Any non-zero status is a final success and closes the callback.
                        callbackContext.success(info);
                    }
                } catch (JSONException e) {
                }
            }
            EventBus.getDefault().removeStickyEvent(statusEvent);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent statusEvent) {
        if (statusEvent != null) {
            // A StatusEvent is always reported as an error carrying its platform and status.
            sendError(statusEvent.platform, statusEvent.status);
            EventBus.getDefault().removeStickyEvent(statusEvent);
        }
    }

    /**
     * When building the JSON fails, nothing is sent.
     */
    private void sendError(int platform, int status) {
        if (callbackContext != null) {
            try {
                JSONObject info = new JSONObject();
                info.put("platform", platform);
                info.put("status", status);
                callbackContext.error(info);
            } catch (JSONException e) {
            }
        }
    }

}
