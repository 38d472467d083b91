/*
 * Answers page requests for the hosting activity's launch parameters, read from its intent extras
 * and converted to JSON, optionally merged with the signed-in user's name, id and mobile.
 * getIntentParams builds the parameter object and addUserInfo fills user fields into it in place,
 * so they are called in that order.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.common.BusinessLauncher2;
import app.config2.AppManager;
import app.bundle.LauncherManager;
import com.fenvetix.foundation.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova bridge API, 获取业务参数.
 */

public class BusinessParameter extends CordovaPlugin {

    /**
     * Fills user fields into the given object and returns that same instance. It sets _BusType to
     * "0" only when the key is missing or empty. It reads the session's userInfo directly, so it
     * needs a signed-in user.
     */
    public final JSONObject addUserInfo(JSONObject jsonObject) throws JSONException {

        if (StringUtils.isEmpty(jsonObject.optString("_BusType", ""))) {
            jsonObject.put("_BusType", "0");
        }
        jsonObject.put("_UserName", AppManager.getInstance().userSession.userInfo.customerName);
        jsonObject.put("_UserId", AppManager.getInstance().userSession.userInfo.userId);
        jsonObject.put("_Mobile", AppManager.getInstance().userSession.userInfo.mobile);

        return jsonObject;
    }

    /**
     * Returns {"_BusType":"9"} when the intent has no extras or no parameter bundle. Otherwise the
     * converted bundle replaces that object entirely, so its _BusType comes only from the bundle.
     */
    public final JSONObject getIntentParams() {
        Intent intent = getActivity().getIntent();
        JSONObject parameterJson = new JSONObject();
        try {
            parameterJson.put("_BusType", "9");
        } catch (Exception e) {

        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return parameterJson;
        }

        Bundle parameterBundle = BusinessLauncher2.getParameterBundle(extras);
        if (parameterBundle != null) {
            parameterJson = LauncherManager.bundleToJson(parameterBundle);
        }

        return parameterJson;

    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (action.equals("getAction")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("busId", "");
            jsonObject.put("actionId", "");

            JSONObject parameterJson = getIntentParams();
            addUserInfo(parameterJson);
            jsonObject.put("parameter", parameterJson);
            callbackContext.success(jsonObject);
            return true;
        }

        if (action.equals("getData")) {
            JSONObject parameterJson = getIntentParams();
            // Unlike getAction and getPageData, this returns the intent parameters without the
            // user fields.
            JSONObject jsonObject = parameterJson;
            callbackContext.success(jsonObject);
            return true;
        }

        if (action.equals("getPageData")) {
            Intent intent = getActivity().getIntent();
            Bundle mExtras = intent.getExtras();

            JSONObject jsonObject = new JSONObject();
            if(mExtras != null){
                Bundle parameterBundle = mExtras;
                // requestCode and action are read from the whole extras bundle rather than the
                // parameter bundle, and are left out when there are no extras.
                jsonObject.put("requestCode", LauncherManager.getRequestCode(parameterBundle));
                jsonObject.put("action",BusinessLauncher2.getAction(parameterBundle));
            }
            JSONObject parameterJson = getIntentParams();
            addUserInfo(parameterJson);
            jsonObject.put("parameter", parameterJson);
            callbackContext.success(jsonObject);
            return true;
        }

        return super.execute(action, data, callbackContext);
    }
}
