/*
 * Handles the "event" action from web code by passing category, event name, user phone and the
 * shared configuration's prefix to EventTracker, then reporting success; any other action returns
 * false.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.ShareConfiguration;
import com.fenvetix.foundation.analytics.EventTracker;

import org.json.JSONArray;

public class AnalyticsPlugin extends CordovaPlugin {
	
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        
        if ("event".equals(action)) {
            // optString yields "" for a missing or null position, so absent arguments are passed
            // on as empty strings instead of failing.
            String category = args.optString(0);
            String event = args.optString(1);
            String label = args.optString(2);
            String userPhone = args.optString(3);
            
            ShareConfiguration conf = ApplicationEx.getInstance2().appManager.shareConfiguration;
            // With no shared configuration loaded, the prefix is empty.
            String appPrefix =  conf != null ? conf.prefix : "";
            
            EventTracker.getInstance(this.cordova.getActivity()).trackEvent(category, event, userPhone, appPrefix);
            
            callbackContext.success();
            return true;
        }
        
        return false;
    }
}
