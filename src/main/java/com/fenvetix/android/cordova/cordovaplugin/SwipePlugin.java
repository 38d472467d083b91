package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.android.app.BaseSTActivity;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.cordova.plugin.task.ResultListener;
import app.cordova.plugin.task.SwipeStateTask;
import app.swipe.DeviceController;
import app.swipe.SwipeConnection;
import app.swipe.SwipeInfo;
import app.swipe.SwipeMode;

/**
 * Card reading for a web page: "swipe" (event name, title, params) arms DeviceController and
 * starts the reader, "inputPin" hands the typed PIN on, "stop" ends the swipe. The outcomes come
 * back to the page on the callback of the last "swipe" as JSON objects with a "type" field.
 */
public class SwipePlugin extends CordovaPlugin implements ResultListener {

    public CallbackContext swipeCallback;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "swipe":
                swipeCallback = callbackContext;
                if (getActivity() instanceof BaseSTActivity) {
                    ((BaseSTActivity) getActivity()).setCallback(this);
                }
                JSONObject params = args.isNull(2) ? new JSONObject() : args.optJSONObject(2);
                new SwipeStateTask(this, args.optString(0), args.optString(1), params).run();
                DeviceController.getInstance().start(DeviceController.DeviceEvent2.SET_SWIPE);
                return true;
            case "inputPin":
                DeviceController.getInstance().inputPassword(args.optString(0));
                callbackContext.success();
                return true;
            case "stop":
                DeviceController.getInstance().stop();
                callbackContext.success();
                return true;
            default:
                return super.execute(action, args, callbackContext);
        }
    }

    public final void send(String type, String key, Object value) {
        if (swipeCallback == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            if (key != null) {
                json.put(key, value);
            }
        } catch (JSONException ignored) {
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, json);
        result.setKeepCallback(true);
        swipeCallback.sendPluginResult(result);
    }

    @Override
    public void onClose() {
        send("connected", null, null);
    }

    @Override
    public void onCancel() {
        send("cancel", null, null);
    }

    @Override
    public void onRetry() {
        send("disconnected", null, null);
    }

    @Override
    public void onResult(boolean isPin, JSONObject result) {
        send("icData", "data", result);
    }

    @Override
    public void showText(String msg) {
        send("status", "status", msg);
    }

    @Override
    public void onMessage(String msg) {
        send("card", "cardNo", msg);
    }

    @Override
    public void onError(int result) {
        send("error", "code", result);
    }

    @Override
    public void onPaymentResult(SwipeInfo info, SwipeMode mode) {
        JSONObject json = new JSONObject();
        try {
            json.put("mode", String.valueOf(mode));
            json.put("track", info.code);
            json.put("pinBlock", info.serial);
            // A swiped card's result (source "1") holds the card number in its ksn place; the
            // reader's KSN is the one SwipeConnection kept from the read.
            boolean swiped = "1".equals(info.source);
            json.put("ksn", swiped ? SwipeConnection.getInstance().ksn : info.ksn);
            json.put("pan", swiped ? info.ksn : info.id);
            json.put("order", info.description);
            json.put("version", info.version);
        } catch (JSONException ignored) {
        }
        send("result", "data", json);
    }
}
