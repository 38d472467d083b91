package com.fenvetix.android.cordova.cordovaplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.bundle.LauncherManager;
import app.cordova.plugin.task.BundleLaunchTask;
import app.cordova.plugin.task.BusinessLaunchTask;
import app.cordova.plugin.task.BusinessLaunchWithCodeTask;
import app.cordova.plugin.task.BusinessStartTask;
import app.cordova.plugin.task.LaunchHomeTask;
import app.cordova.plugin.task.LaunchRenderTask;
import app.cordova.plugin.task.SetResultTask;
import app.cordova.plugin.task.StartIntentTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets a page open other parts of the app by launcher tag (through LauncherManager), a business of
 * another app, a Weex page or a link, go home, and hand a result back to the screen that opened it.
 */
public class BusinessLauncher extends CordovaPlugin {
    /** The page's launchForResult call, answered with the opened screen's result. */
    public CallbackContext resultCallback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Activity activity = getActivity();
        Runnable task;
        switch (action) {
            case "launch":
                task = new BundleLaunchTask(this, args.optString(1), args.optString(0));
                break;
            case "start":
                task = new BusinessStartTask(this, args.optString(0), jsonArg(args, 1), args.optBoolean(2));
                break;
            case "launchForResult":
                resultCallback = callbackContext;
                runOnUiThread(new BusinessLaunchWithCodeTask(this, args.optString(0), jsonArg(args, 1), args.optInt(2, 1)));
                PluginResult pending = new PluginResult(PluginResult.Status.NO_RESULT);
                pending.setKeepCallback(true);
                callbackContext.sendPluginResult(pending);
                return true;
            case "business":
                task = new BusinessLaunchTask(this, activity, args.optString(0), jsonArg(args, 1));
                break;
            case "home":
                task = new LaunchHomeTask(this, LauncherManager.jsonToBundle(jsonArg(args, 0)));
                break;
            case "weex":
                task = new LaunchRenderTask(this, args, activity, args.optString(0));
                break;
            case "openUrl":
                task = new StartIntentTask(this, activity, new Intent(Intent.ACTION_VIEW, Uri.parse(args.optString(0))));
                break;
            case "setResult":
                task = new SetResultTask(this, args.optInt(0, Activity.RESULT_OK), jsonArg(args, 1));
                break;
            default:
                return false;
        }
        runOnUiThread(task);
        callbackContext.success();
        return true;
    }

    public static JSONObject jsonArg(JSONArray args, int index) {
        JSONObject json = args.optJSONObject(index);
        return json != null ? json : new JSONObject();
    }

    /** The opened screen's result: its "result_bundle" JSON, or an error when it was cancelled. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCallback == null) {
            return;
        }
        String result = intent == null ? null : intent.getStringExtra("result_bundle");
        if (resultCode == Activity.RESULT_OK) {
            resultCallback.success(result == null ? "" : result);
        } else {
            resultCallback.error(resultCode);
        }
    }
}
