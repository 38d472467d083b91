/*
 * Gives the page a key-value cache backed by CacheDatabase. By default, keys are prefixed with the
 * signed-in user's mobile so each user's entries stay apart. The prefix is captured once in
 * initialize, so every key built later uses the mobile from the session at that moment.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.CordovaWebView;

import app.db.CacheDatabase;
import app.user.UserInfo;
import app.config2.AppManager;

import org.json.JSONException;

public class CachePlugin extends CordovaPlugin {

    public String keyPrefix;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        keyPrefix = userInfo == null ? "" : userInfo.mobile;

        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "put":
                // The third argument chooses prefixing; when it is null, the prefix is applied.
                boolean userPrefix = args.isNull(2) ? true : args.optBoolean(2);
                // A null key argument gives the empty key without any prefix, since buildKey is
                // skipped.
                String putKey = args.isNull(0) ? "" : buildKey(userPrefix, args.optString(0));
                String putValue = args.isNull(1) ? "" : args.optString(1);
                CacheDatabase.getInstance().save(putKey, putValue);
                callbackContext.success();
                break;

            case "get":
                userPrefix = args.isNull(2) ? true : args.optBoolean(2);
                String getKey = args.isNull(0) ? "" : buildKey(userPrefix, args.optString(0));
                String getDefaultValue = args.isNull(1) ? "" : args.optString(1);
                callbackContext.success(CacheDatabase.getInstance().getOrDefault(getKey, getDefaultValue));
                break;

            default:
                return super.execute(action, args, callbackContext);
        }
        return true;
    }

    public final String buildKey(boolean addPrefix, String key) {
        // With prefix "P" and key "token" the stored key is "Ptoken"; when no user was signed in,
        // the prefix is empty and the key is unchanged.
        return addPrefix ? keyPrefix.concat(key) : key;
    }
}
