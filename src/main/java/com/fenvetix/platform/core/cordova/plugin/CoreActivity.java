/*
 * Cordova plugin that serves three JavaScript actions and pushes later messages back to the page.
 * "initialize" answers with the launching intent's extras as JSON plus an isPad flag,
 * "loadCompletion" posts a message through the plugin manager on the UI thread, and "messageQueue"
 * registers a long-lived callback. sendMessage and sendJavaScript deliver through that callback.
 * Until one is registered, the latest result is parked in pluginResult and flushed on
 * registration. Both sides lock messageQueueLock, so a message cannot slip between the null check
 * and the store.
 */
package com.fenvetix.platform.core.cordova.plugin;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.bundle.LauncherManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreActivity extends CordovaPlugin {
    public static final String ACTION_GET_INTENT = "initialize";
    public static final String ACTION_LOAD_COMPLETION = "loadCompletion";
    public static final String ACTION_MESSAGE = "messageQueue";
    public static final String PLUGIN_NAME = "CoreActivity";
    public CallbackContext messageQueue;
    public final Object messageQueueLock = new Object();
    /**
     * Holds only one undelivered result; a second send before registration overwrites the first.
     */
    public PluginResult pluginResult;

    private boolean initialize(CallbackContext callbackContext) {
        Intent intent = this.cordova.getActivity().getIntent();
        // With no intent, no callback is sent, yet the action still reports itself handled.
        if (intent != null) {
            JSONObject bundleToJson = LauncherManager.bundleToJson(intent.getExtras());
            try {
                // Inches per axis are pixels divided by dpi: 1080x1920 at 440 dpi gives about 2.45
                // by 4.36, a diagonal near 5.0, so isPad is false.
                Display defaultDisplay = ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                // a screen diagonal of at least 6 inches counts as a tablet
                bundleToJson.put("isPad", Math.sqrt(Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2.0d) + Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2.0d)) >= 6.0d);
            } catch (JSONException unused) {
            }
            // If putting isPad fails, the extras are still returned without it.
            callbackContext.success(bundleToJson);
        }
        return true;
    }

    private boolean loadCompletion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoreActivity.this.webView.getPluginManager().postMessage("loadCompletion", null);
            }
        });
        return true;
    }

    private void sendEventMessage(PluginResult result) {
        // Keeping the callback lets the same JavaScript callback receive every later message.
        result.setKeepCallback(true);
        CallbackContext callbackContext = this.messageQueue;
        if (callbackContext != null) {
            callbackContext.sendPluginResult(result);
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs cordovaArgs, CallbackContext callbackContext) throws JSONException {
        if (action.equals("initialize")) {
            return initialize(callbackContext);
        }
        if (action.equals("loadCompletion")) {
            return loadCompletion();
        }
        if (action.equals("messageQueue")) {
            synchronized (this.messageQueueLock) {
                // A repeated registration replaces the earlier callback.
                this.messageQueue = callbackContext;
                if (this.pluginResult != null) {
                    sendEventMessage(this.pluginResult);
                    this.pluginResult = null;
                }
            }
            return true;
        }
        // Unknown actions fall through to the base plugin.
        return super.execute(action, cordovaArgs, callbackContext);
    }

    public void sendJavaScript(String script) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "exec");
            json.put("exec", script);
        } catch (JSONException unused) {
        }
        sendMessage(new PluginResult(PluginResult.Status.OK, json));
    }

    public void sendMessage(PluginResult result) {
        synchronized (this.messageQueueLock) {
            if (this.messageQueue != null) {
                sendEventMessage(result);
            } else {
                this.pluginResult = result;
            }
        }
    }
}
