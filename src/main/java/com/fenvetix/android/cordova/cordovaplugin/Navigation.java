package com.fenvetix.android.cordova.cordovaplugin;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.cordova.plugin.task.FinishActivityTask;
import app.cordova.plugin.task.HideActionButtonTask;
import app.cordova.plugin.task.HideActionButtonTask2;
import app.cordova.plugin.task.HideBackButtonTask;
import app.cordova.plugin.task.HideBackTextTask;
import app.cordova.plugin.task.NavigateBackTask;
import app.cordova.plugin.task.NavigationIconTask;
import app.cordova.plugin.task.NavigationIconUpdateTask;
import app.cordova.plugin.task.PostActionTextTask;
import app.cordova.plugin.task.SetActionIconTask;
import app.cordova.plugin.task.SetTitleTask;
import app.cordova.plugin.task.ShowActionButtonTask;
import app.cordova.plugin.task.ShowBackButtonTask;
import app.cordova.plugin.task.ShowBackTextTask;
import app.cordova.plugin.task.ToolbarBackgroundTask;
import app.cordova.plugin.task.ToolbarMenuTask;
import app.cordova.plugin.task.ToolbarResetTask;
import app.web.WebCallbacks;

import java.io.File;

import org.json.JSONArray;

/**
 * The page's toolbar and navigation: title, back button and text, action button, text and icon,
 * toolbar colour, a drop-down menu under the title, going back and closing. Each action hands its
 * task to the UI thread; the toolbar changes reach the host as plug-in messages.
 */
public class Navigation extends CordovaPlugin implements WebCallbacks.ResultCallback, WebCallbacks.WebPageListener {
    /** The page's menu call, answered with the index of each item picked. */
    public CallbackContext menuCallback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Runnable task;
        switch (action) {
            case "setTitle":
                task = new SetTitleTask(this, args.optString(0));
                break;
            case "showBackButton":
                task = new ShowBackButtonTask(this);
                break;
            case "hideBackButton":
                task = new HideBackButtonTask(this);
                break;
            case "showBackText":
                task = new ShowBackTextTask(this, args.optString(0));
                break;
            case "hideBackText":
                task = new HideBackTextTask(this);
                break;
            case "actionText":
                task = new PostActionTextTask(this, args.optString(0));
                break;
            case "actionIcon":
                task = actionIconTask(args.optString(0));
                break;
            case "hideActionButton":
                task = new HideActionButtonTask(this);
                break;
            case "showSLActionButton":
                task = new ShowActionButtonTask(this, args.optString(0));
                break;
            case "hideSLActionButton":
                task = new HideActionButtonTask2(this, args.optString(0));
                break;
            case "toolbarColor":
                task = new ToolbarBackgroundTask(this, getActivity(), Color.parseColor(args.optString(0)));
                break;
            case "subMenu":
                menuCallback = callbackContext;
                task = new ToolbarMenuTask(this, getActivity(), args.optJSONArray(0), args.optInt(1));
                break;
            case "goBack":
                task = new NavigateBackTask(this);
                break;
            case "close":
                task = new FinishActivityTask(this);
                break;
            default:
                return false;
        }
        runOnUiThread(task);
        if ("subMenu".equals(action)) {
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        } else {
            callbackContext.success();
        }
        return true;
    }

    /** A file path shows that image, base64 data is decoded, and no argument gives the default icon. */
    public Runnable actionIconTask(String icon) {
        if (icon.isEmpty() || "null".equals(icon)) {
            return new SetActionIconTask(this, getActivity());
        }
        File file = new File(icon);
        if (file.exists()) {
            return new NavigationIconTask(this, file, icon, getActivity());
        }
        byte[] data = Base64.decode(icon.substring(icon.indexOf(',') + 1), Base64.DEFAULT);
        return new NavigationIconUpdateTask(this, new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeByteArray(data, 0, data.length)));
    }

    /** An item of the menu was picked: its index goes to the page, and the menu call stays open. */
    @Override
    public void onResult(int resultCode, Object parameter) {
        if (menuCallback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, String.valueOf(parameter));
            result.setKeepCallback(true);
            menuCallback.sendPluginResult(result);
        }
        runOnUiThread(new ToolbarResetTask(this, getActivity()));
    }

    @Override
    public void onReady() {
    }

    /** The menu closed without a pick. */
    @Override
    public void close() {
        runOnUiThread(new ToolbarResetTask(this, getActivity()));
    }
}
