/*
 * Serves the "read" action by returning the configuration named in argument 0 from
 * FileUpgradeManager as a JSON object; other actions go to the base plugin.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.CordovaWebView;
import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;

import org.json.JSONObject;

public class ConfigPlugin extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        boolean ok = false;
        if (action.equals("read")) {
            // A null name returns false with no callback.
            if (args.isNull(0)) {
                return ok;
            }
            String name = args.optString(0);
            JSONObject result = new JSONObject();
            JSONObject content = FileUpgradeManager.getInstance().readConfig(name);
            // A missing configuration is reported as an empty JSON object rather than an error, so
            // a successful read always returns an object.
            if (content != null) {
                result = content;
            }
            callbackContext.success(result);
            ok = true;
        } else {
            ok = super.execute(action, args, callbackContext);
        }
        return ok;
    }
}
