/*
 * Exposes two JavaScript actions: one posts a screenshot task to the UI thread, the other sends a
 * multipart POST built from the caller's JSON plus the signed-in user's details. Both return true
 * at once and leave the JavaScript result to the task objects, which receive the callback context.
 * Any other action falls through to the base plugin.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.http.RequestParams;
import app.util2.StringUtils2;
import app.user.UserInfo;
import app.config2.AppManager;
import app.cordova.plugin.task.ResponseCallbackTask;
import app.cordova.plugin.task.ScreenshotCapture;
import app.http.HttpClient;

import java.util.Iterator;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen capture and upload
 */
public class ScreenPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (StringUtils2.contentEquals("screenshot", action)) {
            // The capture task runs on the UI thread and holds the callback context, so the page's
            // result comes from it rather than from this method.
            runOnUiThread(new ScreenshotCapture(this, callbackContext));
            return true;
        } else if (StringUtils2.contentEquals("upload", action)) {
            // The first argument is an object such as {url, message, params}; message carries the
            // local photo path that is later handed to the response task.
            JSONObject json = args.optJSONObject(0);
            String serviceUrl = json.optString("url");
            String photoPath = json.optString("message");
            JSONObject paramsObj = json.optJSONObject("params");
            RequestParams params = new RequestParams((Map) null);
            // OkHttp's FORM type is multipart/form-data, so the entries go out as form parts.
            params.setContentType(MultipartBody.FORM.toString());
            Iterator<String> keys = paramsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt keeps each value as its JSON type instead of converting it to a string.
                params.putValue(key, paramsObj.opt(key));
            }

            // Attach the signed-in user's details when available
            UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
            // When no user is signed in, the request is sent with only the caller's params.
            if (userInfo != null) {
                params.putValue("UserId", userInfo.userId);
                params.putValue("UserName", userInfo.customerName);
                params.putValue("Mobile", userInfo.mobile);
            }

            HttpClient
                    .newRequest(serviceUrl)
                    .setMethod("POST")
                    .setParams(params)
                    .setCallback(new ResponseCallbackTask(this, (FragmentActivity) cordova.getActivity(), photoPath, callbackContext))
                    .execute();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }
}
