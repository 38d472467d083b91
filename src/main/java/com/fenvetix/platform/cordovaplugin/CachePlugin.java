/*
 * Exposes DataCache to web code through "put" and "get", taking the key at argument 0, the value
 * or default at argument 1 and a prefix flag at argument 2. The key prefix is read from the shared
 * configuration once in initialize and reused for every call; unknown actions go to the base
 * plugin.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.foundation.cache.DataCache;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.ShareConfiguration;

public class CachePlugin extends CordovaPlugin {
    private String keyPrefix;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        ShareConfiguration conf = ApplicationEx.getInstance2().appManager.shareConfiguration;
        // Empty when no shared configuration exists, so prefixing then leaves keys unchanged.
        keyPrefix =  conf != null ? conf.prefix : "";
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        boolean ok = true;
        switch (action) {
            case "put":
                // The flag is true when argument 2 is absent or true, and addPrefix prepends the
                // prefix exactly when it is true; e.g. prefix "app_" with ["token","x"] stores
                // under "app_token", while ["token","x",false] stores under "token".
                boolean ignorePrefix = args.isNull(2) || args.optBoolean(2);
                // A null key becomes "" with no prefix applied.
                String key = args.isNull(0)?"":addPrefix(ignorePrefix, args.optString(0));
                String value = args.isNull(1)?"":args.optString(1);
                DataCache.getInstance().put(key,value);
                callbackContext.success();
                break;
            case "get":
                ignorePrefix = args.isNull(2) || args.optBoolean(2);
                key = args.isNull(0)?"":addPrefix(ignorePrefix, args.optString(0));
                value = args.isNull(1)?"":args.optString(1);
                // Argument 1 is the default returned when the key has no stored entry.
                value = DataCache.getInstance().get(key,value);
                callbackContext.success(value);
                break;
            default:
                ok = super.execute(action, args, callbackContext);
        }
        return ok;
    }

    private String addPrefix(boolean ignorePrefix,String key) {
        if(ignorePrefix) {
            key = this.keyPrefix.concat(key);
        }
        return key;
    }
}
