/*
 * Answers the web side's "read" action with a named configuration from ConfigManager. execute
 * sends "read" to readConfig and passes every other action to the base class.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaInterface;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.core.cordova.CordovaWebView;

import app.bundle.upgrade.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigPlugin extends CordovaPlugin{

     @Override
     public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
         if (action.equals("read")) {
             return this.readConfig(args, callbackContext);
         }
         return super.execute(action, args, callbackContext);

     }

     @Override
     public void initialize(CordovaInterface cordova, CordovaWebView webView) {
         super.initialize(cordova, webView);
     }

     /**
      * When args.isNull(0) reports no name, this returns false without replying. Otherwise it
      * replies with the tag config for that name, or with an empty JSON object {} when
      * ConfigManager returns null, and returns true.
      */
     public boolean readConfig(CordovaArgs args, CallbackContext callbackContext){

         if(!args.isNull(0)){
             String configName = args.optString(0);
             JSONObject responseJSONObject = new JSONObject();
             JSONObject tagConfig = ConfigManager.getInstance().getTagConfig(configName);
             if(tagConfig == null)
             {
                 callbackContext.success(responseJSONObject);
                 return true;
             }

             callbackContext.success(tagConfig);
         }
         else
         {
             return false;
         }

         return true;
     }
}
