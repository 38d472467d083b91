/*
 * Manages one Socket.IO client for the web page. The connect action replaces any existing client
 * and wires connect, disconnect and transevent listeners. sendEvent pushes events back into the
 * page by running a JavaScript callback, and disconnectSocket must run before a new client is
 * assigned so the old handlers are dropped.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.config2.AppManager;
import app.cordova.plugin.task.SocketAckSuccessListener;
import app.cordova.plugin.task.SocketRegisterListener;
import app.cordova.plugin.task.SocketSendListener;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket plugin
 */
public class SocketIOPlugin extends CordovaPlugin {

    /**
     * Null until the first connect; it stays set after a disconnect, so a later disconnect acts on
     * the same client again.
     */
    public Socket socketClient;

    public final void sendEvent(String eventName, JSONObject eventBody) {
        JSONObject eventObj = new JSONObject();
        try {
            if (eventBody != null) {
                // messageContent arrives as a JSON string; expand it into an object
                try {
                    // If messageContent is missing or not valid JSON, the exception is swallowed
                    // and the body is sent unchanged; e.g. the string {"a":1} becomes the object
                    // {"a":1}, changing the caller's eventBody in place.
                    String content = eventBody.getString("messageContent");
                    eventBody.put("messageContent", new JSONObject(content));
                } catch (JSONException e) {
                }
            }
            eventObj.put("event", eventName);
            eventObj.put("data", eventBody == null ? new JSONObject() : eventBody);
        } catch (JSONException e) {
        }

        // The page receives cordova._native.SocketIOPlugin.callback({"event":name,"data":{...}});
        // a null body arrives as an empty data object.
        webView.sendJavascript("cordova._native.SocketIOPlugin.callback(" + eventObj + ");");
    }

    public final boolean disconnectSocket() {
        if (socketClient != null) {
            socketClient.disconnect();
            // Removing all three listeners stops this client from calling back into the plugin
            // after a disconnect or replacement.
            socketClient.off("transevent");
            socketClient.off("connect");
            socketClient.off("disconnect");
        }
        // Always true, so socketIODisconnect reports the action as handled even when no client
        // exists.
        return true;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("socketIOConnect".equals(action)) {
            JSONObject jsonObject = args.optJSONObject(0);
            String socketServer = jsonObject.optString("url");
            try {
                String userId = AppManager.getInstance().userSession.userInfo.userId;
                // Any previous client is shut down first so only one connection's listeners stay
                // active.
                disconnectSocket();
                socketClient = IO.socket(socketServer);
                socketClient.on("connect", new SocketRegisterListener(this, userId, callbackContext));
                socketClient.on("disconnect", new SocketAckSuccessListener(this, callbackContext));
                socketClient.on("transevent", new SocketSendListener(this));
                socketClient.connect();
            } catch (Exception ex) {
                // An exception while reading the user or creating the client is reported as
                // success with "1", and the page also gets an event named "1" with empty data.
                callbackContext.success("1");
                sendEvent("1", null);
            }
            return true;
        } else if ("socketIODisconnect".equals(action)) {
            return disconnectSocket();
        }
        return super.execute(action, args, callbackContext);
    }
}
