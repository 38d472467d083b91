/*
 * Handles "logCustom" by building an Answers CustomEvent from a JSON object holding eventName and
 * optional attributes and handing it to AnswersLogger; other actions return false.
 */
package com.fenvetix.platform.cordovaplugin;

import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswersPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if ("logCustom".equals(action)) {
            JSONObject argument = args.optJSONObject(0);
            boolean success = false;
            if (argument != null) {
                String name = argument.optString("eventName");
                // optString returns "" for a missing name, so this single check rejects both
                // missing and empty names; in that case, or when argument 0 is not an object, no
                // callback is sent and false is returned.
                if (!"".equals(name)) {
                    CustomEvent customEvent = new CustomEvent(name);
                    JSONObject attributes = argument.optJSONObject("attributes");
                    if (attributes != null && attributes.length() > 0) {
                        Iterator<String> keys = attributes.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Each attribute is stored as a string; e.g. attributes {"step":2}
                            // become the attribute step with value "2".
                            customEvent.putCustomAttribute(key, attributes.optString(key));
                        }
                    }
                    com.fenvetix.foundation.answers.AnswersLogger.getInstance().logCustom(customEvent);
                    callbackContext.success();
                    success = true;
                }
            }
            return success;
        }
        return false;
    }
}
