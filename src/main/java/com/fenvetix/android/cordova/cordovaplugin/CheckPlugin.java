/*
 * Handles location-related calls from the web layer. execute picks a branch by action name: it
 * checks or requests the fine and coarse location permissions, fetches a location through the
 * "lbs" data module, starts a CheckRefreshTask on the Cordova thread pool, or shows a two-button
 * dialog. The checkPermissions branch stores the callback in callbackContext and the wanted
 * permissions in requestedPermissions before getPermission runs, and onPermissionsDenied later
 * replies through that same stored callback, so it relies on checkPermissions having run first.
 * requestedPermissions is emptied at the start of every execute call and again in onDestroy.
 * Replies carry a "ret" field: "1" when permissions are held, "0" when they are missing or denied,
 * and "2" from showDialog on Android 6.0 and later.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenvetix.lbs.Location;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.config2.AppManager;
import app.cordova.plugin.task.CheckRefreshTask;
import app.cordova.plugin.task.LbsInfoHandler;
import app.cordova.plugin.task.LocationSettingsDialogListener;
import app.common.DeviceDataReporter;
import app.bill.util.AppUtils;
import datamodule.DataModuleManager;
import app.log.LogHub;
import app.ui.permission.PermissionCallbacks;
import app.ui.permission.RequestCode;
import app.ui.dialog.BaseDialogFragment;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPlugin extends CordovaPlugin implements PermissionCallbacks {
    /**
     * Permissions the current checkPermissions call asks about. Being a set, adding fine and
     * coarse location again keeps two entries, and execute clears it so nothing carries over from
     * an earlier call.
     */
    public final HashSet<String> requestedPermissions = new HashSet<>();

    /**
     * Set only by the checkPermissions branch, so getPermission and onPermissionsDenied answer
     * whichever call last stored it.
     */
    public CallbackContext callbackContext;

    /**
     * The annotation value is the same code that is passed to easyRequestPermission below and
     * matched in onPermissionsDenied.
     */
    @RequestCode(2009)
    private void getPermission() {
        // The array is sized to the set, so toArray fills it in place; with fine and coarse
        // location this gives two entries.
        String[] deniedPermissions = new String[requestedPermissions.size()];
        requestedPermissions.toArray(deniedPermissions);
        // The reply is sent here only when easyRequestPermission returns true; a denial is
        // answered later from onPermissionsDenied.
        boolean hasPermissions = cordova.easyRequestPermission(this, "是否授权允许示例应用获取定位信息", 2009, deniedPermissions);
        if (hasPermissions) {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", "1");
            } catch (JSONException e) {
                LogHub.error("", e.getMessage());
            }

            callbackContext.success(json);
        }
    }

    /**
     * The callback is not passed on: CheckRefreshTask receives only this plugin, and this method
     * returns true without replying itself.
     */
    public final boolean runCheck(CallbackContext callbackContext) {
        startCheckTask();
        return true;
    }

    /**
     * When both location permissions are granted, this asks the "lbs" module for a location and
     * leaves the reply to LbsInfoHandler, which holds this plugin and the callback. Otherwise it
     * requests both permissions with request code 120 and returns false without replying.
     */
    public final boolean checkLbsInfo(final CallbackContext callbackContext) {

        Context context = AppManager.getInstance().getContext();
        int fineLocationState = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        int coarseLocationState = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
        // Both permissions must be granted; if either one is missing, the request branch runs.
        if (fineLocationState == PackageManager.PERMISSION_GRANTED && coarseLocationState == PackageManager.PERMISSION_GRANTED) {
            Location sdkLocation = (Location) DataModuleManager.getInstance().getModule("lbs", AppManager.getInstance().getContext());
            // If the module lookup gives null, nothing is requested and the method still returns
            // true without a reply.
            if (sdkLocation != null) {
                sdkLocation.requestLocation(new LbsInfoHandler(this, callbackContext));
            }

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 120);
            return false;
        }
        return true;
    }


    public final void startCheckTask() {
        // The task runs on a pool thread instead of the thread that called execute.
        cordova.getThreadPool().submit(new CheckRefreshTask(this));
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        requestedPermissions.clear();
        if (action.equals("check")) {
            return this.runCheck(callbackContext);
        } else if (action.equals("checkPermissions")) {
            if (cordova.getActivity() != null) {
                this.callbackContext = callbackContext;
                // Only whether index 0 holds an array is checked; its contents are never read, and
                // any array leads to the same fixed pair of location permissions. A missing index
                // 1 makes optBoolean return false, which selects the prompting path.
                JSONArray permissions = args.optJSONArray(0);
                boolean simpleMode = args.optBoolean(1);
                if (permissions != null) {
                    //位置信息
                    HashSet<String> rawHashSet = new HashSet<>();
                    rawHashSet.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    rawHashSet.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    requestedPermissions.addAll(rawHashSet);
                    // Simple mode only reports the current state and never shows a permission
                    // prompt.
                    if (simpleMode) {
                        String[] deniedPermissions = new String[requestedPermissions.size()];
                        requestedPermissions.toArray(deniedPermissions);
                        JSONObject rawJsonObject = new JSONObject();
                        try {
                            /** 6.0版本以下直接返回 */
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                rawJsonObject.put("ret", "1");
                                callbackContext.success(rawJsonObject);
                            } else {
                                // ret is "1" or "0" according to what AppUtils.hasPermissions
                                // reports for the requested set.
                                if (AppUtils.hasPermissions(getActivity(), deniedPermissions)) {
                                    rawJsonObject.put("ret", "1");
                                } else {
                                    rawJsonObject.put("ret", "0");
                                }
                                callbackContext.success(rawJsonObject);
                            }
                        } catch (JSONException e) {
                            LogHub.error("", e.getMessage());
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            JSONObject rawJsonObject = new JSONObject();
                            try {
                                rawJsonObject.put("ret", "1");
                            } catch (JSONException e) {
                                LogHub.error("", e.getMessage());
                            }
                            callbackContext.success(rawJsonObject);
                        } else {
                            // On API 23 and above, the prompting path hands off to getPermission,
                            // and the reply may arrive later.
                            getPermission();
                        }
                    }
                    // True is returned even when the reply is still pending.
                    return true;
                } else {
                    // A missing or non-array first argument returns false without any reply.
                    return false;
                }

            }
            return false;
        } else if (action.equals("checkLbsInfo")) {
            return checkLbsInfo(callbackContext);
        } else if (action.equals("showDialog")) {
            // Below API 23 a non-cancelable two-button dialog is built from the title, message and
            // button labels in args[0], and the listener gets the labels and the callback for its
            // reply. On API 23 and above the call answers "2" at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                JSONObject dialogObject = args.optJSONObject(0);
                String title = dialogObject.optString("title");
                String buttonLeft = dialogObject.optString("buttonLeft");
                String buttonRight = dialogObject.optString("buttonRight");
                String message = dialogObject.optString("message");
                LocationSettingsDialogListener dialogListener = new LocationSettingsDialogListener(this, buttonLeft, buttonRight, callbackContext);
                BaseDialogFragment dialog = AppUtils.showTwoButtonDialog(
                        ((FragmentActivity)getActivity()).getSupportFragmentManager(),
                        0,
                        title,
                        message,
                        buttonLeft,
                        buttonRight, "", dialogListener);
                dialog.applyCancelable(false);
                dialog.showDialog();
            } else {
                JSONObject rawJsonObject = new JSONObject();
                try {
                    rawJsonObject.put("ret", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(rawJsonObject);
            }
            return true;
        } else {
            // Actions not named above are passed to the base class.
            return super.execute(action, args, callbackContext);
        }
    }


    @Override
    public void onDestroy() {
        // The device reporter's location is refreshed before the plugin's permission state is
        // cleared.
        DeviceDataReporter.getInstance().refreshLocation();
        requestedPermissions.clear();
        super.onDestroy();
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Either the fixed code 2009 or the code Cordova mapped for this plugin is accepted as a
        // denial of the getPermission request, and it is answered with "0".
        if (requestCode == 2009 || requestCode == cordova.getMappedRequestCode(this)) {
            JSONObject json = new JSONObject();
            try {
                json.put("ret", "0");
            } catch (JSONException e) {
                LogHub.error("", e.getMessage());
            }

            callbackContext.success(json);
        }
    }
}
