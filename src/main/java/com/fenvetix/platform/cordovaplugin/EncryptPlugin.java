/*
 * Handles two plugin actions that hash input with Md5Utils.md5 and send the result to the callback
 * context: one string at argument 0, or each string of a JSON array at argument 0. Any other
 * action goes to the base class execute. Each helper returns true once it has sent a success
 * callback, and the array helper also does when it reports a missing array.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.digest.Md5Utils;

import org.json.JSONArray;

/**
 * @comment 加密处理
 */
public class EncryptPlugin extends CordovaPlugin {

    private final String md5EncryptAction = "md5Encrypt";
    private final String md5EncryptArrAction = "md5EncryptArr";

    @Override
    public boolean execute(String action, CordovaArgs args,
                           CallbackContext callbackContext) {
        // Switching on these fields compiles because they are final and set from literals, which
        // makes them constant expressions.
        switch (action) {
            case md5EncryptAction:
                return encryptOne(args, callbackContext);

            case md5EncryptArrAction:
                return encryptArray(args, callbackContext);

            default:
                return super.execute(action, args, callbackContext);
        }
    }

    private static boolean encryptOne(CordovaArgs args, CallbackContext callbackContext) {
        boolean callbackPerformed = false;
        if (args != null) {
            try {
                callbackContext.success(Md5Utils.md5(args.optString(0)));
                callbackPerformed = true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
        }
        return callbackPerformed;
    }

    private static boolean encryptArray(CordovaArgs args, CallbackContext callbackContext) {
        boolean callbackPerformed = false;

        if (args != null) {
            try {
                JSONArray source = args.optJSONArray(0);
                if (source != null) {
                    JSONArray result = new JSONArray();
                    for (int i = 0, length = source.length(); i < length; i++) {
                        // Writing at index i keeps each hash in the same position as its source,
                        // so ["a","b"] yields two hashes in that order.
                        result.put(i, Md5Utils.md5(source.optString(i)));
                    }
                    callbackContext.success(result);
                } else {
                    callbackContext.error("Expected an array argument");
                }
                callbackPerformed = true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
        }

        return callbackPerformed;
    }
}
