/*
 * Lets JavaScript read and write values in LklPreferences. getValue and setValue handle typed
 * values under keys formed from the shared config's prefix and an underscore. get and set use raw
 * keys and strings only. Argument count is checked first, and too few or null arguments send an
 * error result with a reason.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.PluginResult;
import com.fenvetix.platform.core.cordova.PluginResult.Status;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.ShareConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfoPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext jsCallback) throws JSONException {

        // apppath stays empty without a shared config; prefixed keys then start with the
        // underscore, so key "name" becomes "_name", or "p_name" with prefix "p".
        String apppath = "";
        ShareConfig shareConfig = ApplicationEx.getInstance2().appManager.shareConfig;
        if (shareConfig != null) {
            apppath = shareConfig.prefix;
        }

        JSONObject errorMessage = null;

        // 判断参数长度
        if (args == null) {
            errorMessage = new JSONObject();
            errorMessage.put("reason", "参数为空");
        } else {
            // Required counts: 2 for getValue, get and set (key plus type or value) and 3 for
            // setValue (key, type, value). Action names match ignoring case, and unknown actions
            // need 0, so they pass.
            int shouldSize = 0;
            if (action.equalsIgnoreCase("getValue") || action.equalsIgnoreCase("get") || action.equalsIgnoreCase("set")) {
                shouldSize = 2;
            } else if (action.equalsIgnoreCase("setValue")) {
                shouldSize = 3;
            }

            if (args.length() < shouldSize) {
                errorMessage = new JSONObject();
                errorMessage.put("reason", "参数长度错误");
            }
        }

        if (errorMessage != null) {
            // Returning true marks the action as handled even though the answer is an error.
            jsCallback.sendPluginResult(new PluginResult(Status.ERROR, errorMessage));
            return true;
        }

        // 指令处理
        LklPreferences appPreferences = LklPreferences.getInstance();
        PluginResult result = null;

        if (action.equalsIgnoreCase("getValue")) {
            // Type names are compared with ValueType names ignoring case, so "int" and "INT" both
            // select INT.
            String valueType = args.optString(1);
            String key = apppath + "_" + args.optString(0);

            if (valueType.equalsIgnoreCase(ValueType.INT.name())) {
                result = new PluginResult(Status.OK, appPreferences.getInt(key));

            } else if (valueType.equalsIgnoreCase(ValueType.BOOLEAN.name())) {
                // Missing keys give false, 0.0 or 0 for boolean, float and long; int and string
                // defaults come from the LklPreferences getters.
                result = new PluginResult(Status.OK, appPreferences.preferences.getBoolean(key, false));

            } else if (valueType.equalsIgnoreCase(ValueType.FLOAT.name())) {
                result = new PluginResult(Status.OK, appPreferences.preferences.getFloat(key, 0.0F));

            } else if (valueType.equalsIgnoreCase(ValueType.LONG.name())) {
                result = new PluginResult(Status.OK, appPreferences.preferences.getLong(key, 0L));

            } else if (valueType.equalsIgnoreCase(ValueType.STRING.name())) {
                result = new PluginResult(Status.OK, appPreferences.getString(key));
            }

            // An unknown value type sends an error result to the JS callback.
            if (result != null) {
                jsCallback.sendPluginResult(result);
            } else {
                errorMessage = new JSONObject();
                errorMessage.put("reason", "参数类型错误");
                jsCallback.sendPluginResult(new PluginResult(Status.ERROR, errorMessage));
            }
        } else if (action.equalsIgnoreCase("setValue")) {
            String key = apppath + "_" + args.optString(0);
            String valueType = args.optString(1);

            // An unknown type writes nothing, yet success is still sent below.
            if (valueType.equalsIgnoreCase(ValueType.INT.name())) {
                appPreferences.putInt(key, args.optInt(2));

            } else if (valueType.equalsIgnoreCase(ValueType.BOOLEAN.name())) {
                appPreferences.putBoolean(key, args.optBoolean(2));

            } else if (valueType.equalsIgnoreCase(ValueType.FLOAT.name())) {
                // The JSON number is read as a double, narrowed to float, and committed
                // synchronously through the editor.
                appPreferences.editor.putFloat(key, (float) (args.optDouble(2)));
                appPreferences.editor.commit();

            } else if (valueType.equalsIgnoreCase(ValueType.LONG.name())) {
                appPreferences.putLong(key, args.optLong(2));

            } else if (valueType.equalsIgnoreCase(ValueType.STRING.name())) {
                appPreferences.putString(key, args.optString(2));
            }

            jsCallback.success();
        } else if (action.equalsIgnoreCase("get")) {
            // Returns the stored string, or the caller's default from the second argument.
            String key = args.optString(0);
            String valueDefVal = args.optString(1);

            jsCallback.sendPluginResult(new PluginResult(Status.OK, appPreferences.getString(key, valueDefVal)));

        } else if (action.equalsIgnoreCase("set")) {
            appPreferences.putString(args.optString(0), args.optString(1));

            jsCallback.success();
        }

        // Each of the four known actions has already answered the callback; the return value comes
        // from the base plugin.
        return super.execute(action, args, jsCallback);
    }

}
