/*
 * Exposes three actions to JavaScript, each reading its input from the first argument and
 * answering through the callback context. "rsaEncrypt" passes one string to
 * AccountUtils.encryptLoginData, "md5Encrypt" hashes one string with HashUtils.md5, and
 * "md5EncryptArr" hashes every element of an array. Any other action goes to the base plugin.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.account.AccountUtils;
import app.util.security.HashUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 加密插件
 */

public class EncryptPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "rsaEncrypt":
                // A null args skips the work and returns false without calling back.
                if (args != null) {
                    try {
                        // optString returns an empty string when index 0 is missing, so an absent
                        // argument is encrypted as "" rather than failing.
                        String data = args.optString(0);
                        callbackContext.success(AccountUtils.encryptLoginData(data));
                        return true;
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
                return false;

            case "md5Encrypt":
                if (args != null) {
                    try {
                        String data = args.optString(0);
                        String md5Data = HashUtils.md5(data);
                        callbackContext.success(md5Data);
                        return true;
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
                return false;

            case "md5EncryptArr":
                if (args != null) {
                    try {
                        JSONArray dataArr = args.optJSONArray(0);
                        // A missing or non-array first argument is reported through error, and the
                        // action still returns true.
                        if (dataArr != null) {
                            JSONArray result = new JSONArray();
                            int length = dataArr.length();
                            for (int i = 0; i < length; i++) {
                                String data = dataArr.optString(i);
                                String md5Data = HashUtils.md5(data);
                                // Each digest is stored at its source index, so ["a","b"] yields a
                                // two-element array with the hash of "a" first. Non-string
                                // elements are hashed as their string form.
                                result.put(i, md5Data);
                            }
                            callbackContext.success(result);
                        } else {
                            callbackContext.error("Expected an array argument");
                        }
                        return true;
                    } catch (Exception e) {
                        callbackContext.error(e.getMessage());
                    }
                }
                return false;

            default:
                break;
        }
        // Any other action name falls through to the base class.
        return super.execute(action, args, callbackContext);
    }
}
