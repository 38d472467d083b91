// Stand-in for the Cordova framework's PluginResult (renamed package): the status and message a
// plug-in hands back to the page's callback.
package com.fenvetix.platform.core.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status { NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    /** The message as JSON text (a quoted string, an object, an array, a number or a boolean). */
    private final String encodedMessage;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, float message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, boolean message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.encodedMessage = message == null ? null : JSONObject.wrap(message) instanceof String
                ? JSONObject.quote((String) message) : String.valueOf(JSONObject.wrap(message));
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public int getStatus() {
        return status.ordinal();
    }

    public String getMessage() {
        return encodedMessage;
    }

    /** The script that hands this result to the page's callback with the given id. */
    String toCallbackJs(String callbackId) {
        boolean success = status == Status.OK || status == Status.NO_RESULT;
        return "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + getStatus()
                + ",[" + (encodedMessage == null ? "" : encodedMessage) + "]," + keepCallback + ");";
    }
}
