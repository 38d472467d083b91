/*
 * Forwards a "logCustom" call from the page to the native event logger as a CustomEvent whose
 * attributes come from the attributes object. Any other action, a missing params object or an
 * empty eventName returns false without touching the callback.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.analytics2.EventLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswersPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"logCustom".equals(action)) {
            return false;
        }

        JSONObject params = args.optJSONObject(0);
        if (params == null) {
            return false;
        }

        String eventName = params.optString("eventName");
        if ("".equals(eventName)) {
            return false;
        }

        CustomEvent event = new CustomEvent(eventName);
        JSONObject attributes = params.optJSONObject("attributes");
        if (attributes != null && attributes.length() > 0) {
            for (Iterator iterator = attributes.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // optString gives each value in string form, so numbers and booleans are logged as
                // text.
                event.putCustomAttribute(key, attributes.optString(key));
            }
        }
        EventLogger.getInstance().logCustom2(event);
        callbackContext.success();
        return true;
    }

}
