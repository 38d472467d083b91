package com.fenvetix.android.cordova.cordovaplugin;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.core.cordova.PluginResult;

import app.cordova.plugin.task.CameraPermissionDialogTask;
import app.cordova.plugin.task.DialogDismissTask;
import app.cordova.plugin.task.DialogPromptTask;
import app.cordova.plugin.task.DialogShowTask;
import app.cordova.plugin.task.DialogShowTask2;
import app.cordova.plugin.task.ImageDialogTask;
import app.cordova.plugin.task.PhotoPickerTask;
import app.cordova.plugin.task.ResetDialogFlagTask;
import app.cordova.plugin.task.SelectListDialogTask;
import app.cordova.plugin.task.ShareFileTask;
import app.cordova.plugin.task.ShowConfirmDialogTask;
import app.cordova.plugin.task.ShowDataSelectTask;
import app.cordova.plugin.task.ShowDialogTask;
import app.cordova.plugin.task.ShowDialogTask2;
import app.cordova.plugin.task.ShowImageDialogTask;
import app.cordova.plugin.task.ShowMessageDialogTask;
import app.cordova.plugin.task.ShowRalteNiaTask;
import app.cordova.plugin.task.ShowToastTask;
import app.ui.adapter.PasswordQuestionItem;
import app.ui.dialog.AlertDialogFragment;
import app.ui.permission.PermissionCallbacks;
import ui.paymentswitch.PaymentSwitchDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page's dialogs: alerts, confirmations, inputs, the payment password, image dialogs, lists to
 * pick from, the photo source choice, toasts and agreement pages. Each action hands its task to
 * the UI thread; a dialog's answer goes back to the page's callback.
 */
public class DialogPlugin extends CordovaPlugin implements PermissionCallbacks {
    public static final int REQUEST_CAMERA_PERMISSION = 30000;
    public FragmentActivity activity;
    /** Set while a dialog is being opened, so a second tap opens no second dialog. */
    public boolean dialogShowing;
    public AlertDialogFragment dialog;
    public CallbackContext photoCallback;
    public JSONObject photoParams;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        activity = (FragmentActivity) cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        Runnable task;
        switch (action) {
            case "alert":
                task = new DialogShowTask(this, args.optString(0));
                break;
            case "message":
                task = new ShowMessageDialogTask(this, args.optString(0), args.optString(1), args.optString(2), activity.getString(R.string.com_confirm), callbackContext);
                break;
            case "confirm":
                task = new ShowConfirmDialogTask(this, args.optString(0), args.optString(1), args.optString(2), args.optString(3), callbackContext, args.optBoolean(4, true), args.optBoolean(5, true));
                break;
            case "dialog":
                task = new ShowDialogTask2(this, args.optString(0), args.optString(1), args.optString(2), args.optString(3), args.optInt(4), args.optInt(5), args.optBoolean(6), callbackContext);
                break;
            case "input":
                task = new ShowDialogTask(this, args.optString(0), args.optInt(1), args.optInt(2), args.optString(3), args.optBoolean(4), callbackContext);
                break;
            case "prompt":
                task = new DialogShowTask2(this, args.optString(0), args.optInt(1), args.optInt(2), args.optBoolean(3), callbackContext);
                break;
            case "payPassword":
                task = new DialogPromptTask(this, args.optInt(0), args.optString(1), args.optString(2), args.optBoolean(3, true), callbackContext);
                break;
            case "imageDialog":
                task = new ImageDialogTask(this, args.optString(0), args.optString(1), args.optString(2), args.optString(3), callbackContext);
                break;
            case "showImage":
                task = new ShowImageDialogTask(this, args.optString(0), args.optString(1), args.optString(2), args.optString(3), callbackContext);
                break;
            case "selectList":
                task = new SelectListDialogTask(this, args.optBoolean(0), args.optString(1), questionItems(args.optJSONArray(2)), callbackContext);
                break;
            case "dataSelect":
                task = new ShowDataSelectTask(this, args.optString(0), paymentTypes(args.optJSONArray(1)), args.optJSONArray(1), callbackContext);
                break;
            case "ralteNia":
                task = new ShowRalteNiaTask(this, args.optJSONArray(0), callbackContext);
                break;
            case "photo":
                photoCallback = callbackContext;
                photoParams = args.optJSONObject(0);
                if (!cordova.easyRequestPermission(this, "", REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA)) {
                    keepCallback(callbackContext);
                    return true;
                }
                task = new PhotoPickerTask(this, new String[]{"拍照", "相册"}, this, photoParams);
                break;
            case "toast":
                task = new ShowToastTask(this, args.optString(0));
                break;
            case "agreement":
                task = new ShareFileTask(this, args.optString(0));
                break;
            case "dismiss":
                task = new DialogDismissTask(this);
                break;
            default:
                return false;
        }
        if (dialogShowing) {
            callbackContext.error("busy");
            return true;
        }
        dialogShowing = true;
        runOnUiThread(task);
        runOnUiThread(new ResetDialogFlagTask(this));
        if ("alert".equals(action) || "toast".equals(action) || "agreement".equals(action) || "dismiss".equals(action)) {
            callbackContext.success("");
        } else {
            keepCallback(callbackContext);
        }
        return true;
    }

    /** The answer comes later, from the dialog. */
    public void keepCallback(CallbackContext callbackContext) {
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    public ArrayList questionItems(JSONArray array) {
        ArrayList<PasswordQuestionItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PasswordQuestionItem item = new PasswordQuestionItem();
            item.setId(json.optString("QuestionId"));
            item.setContent(json.optString("QuestionContent"));
            items.add(item);
        }
        return items;
    }

    public ArrayList paymentTypes(JSONArray array) {
        ArrayList<PaymentSwitchDialog.PaymentType> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            PaymentSwitchDialog.PaymentType item = new PaymentSwitchDialog.PaymentType();
            item.name = json.optString("Name");
            item.setDisabled(json.optBoolean("Disabled"));
            items.add(item);
        }
        return items;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        runOnUiThread(new PhotoPickerTask(this, new String[]{"拍照", "相册"}, this, photoParams));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        runOnUiThread(new CameraPermissionDialogTask(this));
        photoCallback.error("");
    }

    /** The photo screens answer with the picture's JSON under "data". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (photoCallback == null || (requestCode != 10000 && requestCode != 20000)) {
            return;
        }
        if (resultCode == android.app.Activity.RESULT_OK && intent != null) {
            photoCallback.success(String.valueOf(intent.getStringExtra("data")));
        } else {
            photoCallback.error("");
        }
    }
}
