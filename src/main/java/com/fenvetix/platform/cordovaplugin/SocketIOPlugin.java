/*
 * Connects to a Socket.IO server at a URL given by JavaScript and removes the connection on
 * request. connect first disconnects any earlier socket and removes its listeners. It then creates
 * a socket for the URL and attaches connect, disconnect and transevent listeners before queuing
 * the connection on SocketExecutor. When setup fails, JavaScript is told both through the callback
 * and through a call to cordova._native.SocketIOPlugin.callback.
 */
package com.fenvetix.platform.cordovaplugin;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.net.socketio.client.ConnectTask;
import com.fenvetix.net.socketio.client.DisconnectTask;
import com.fenvetix.net.socketio.client.Socket;
import com.fenvetix.net.socketio.client.SocketFactory;
import com.fenvetix.net.thread.SocketExecutor;
import com.fenvetix.platform.common.ApplicationEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接到SocketIO，并把收到的事件回调给JS
 */
public class SocketIOPlugin extends CordovaPlugin {

    /**
     * The single current socket. connect replaces it, and disconnect keeps it, so a later call
     * tears the same socket down again.
     */
    Socket socket;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext jsCallbackContext) {
        if ("socketIOConnect".equals(action)) {
            return connect(args, jsCallbackContext);
        } else if ("socketIODisconnect".equals(action)) {
            if (socket != null) {
                // The disconnect runs on SocketExecutor, and the three listeners are removed from
                // the socket.
                SocketExecutor.execute(new DisconnectTask(socket));
                socket.off("transevent");
                socket.off("connect");
                socket.off("disconnect");
            }

            return true;
        }
        return super.execute(action, args, jsCallbackContext);
    }

    private boolean connect(CordovaArgs args, CallbackContext jsCallbackContext) {
        JSONObject param = args.optJSONObject(0);
        String userId = ApplicationEx.getInstance2().session.shareConfig.userId;
        String url = param.optString("url");

        try {
            if (socket != null) {
                SocketExecutor.execute(new DisconnectTask(socket));
                socket.off("transevent");
                socket.off("connect");
                socket.off("disconnect");
            }
            // Listeners are attached before ConnectTask is queued, so they are in place when the
            // connection starts.
            this.socket = SocketFactory.create(url);
            socket.on("connect", new ConnectListener(this, userId, jsCallbackContext));
            socket.on("disconnect", new DisconnectListener(this, jsCallbackContext));
            socket.on("transevent", new TransEventListener(this));
            SocketExecutor.execute(new ConnectTask(socket));
        } catch (Exception e) {
            // Any setup exception is reported with code "1" both to the callback and as a
            // JavaScript event, and execute still returns true.
            jsCallbackContext.success("1");
            sendEventToJs("1", null);
        }

        return true;
    }

    private void sendEventToJs(String eventName, JSONObject data) {
        JSONObject jsData = new JSONObject();
        try {
            if (data != null) {
                // messageContent must be a JSON string. It is parsed and put back as a nested
                // object, so "{\"a\":1}" reaches JavaScript as {a:1}. If it is missing or not
                // valid JSON, the remaining puts are skipped and jsData stays empty.
                String messageContent = data.getString("messageContent");
                data.put("messageContent", new JSONObject(messageContent));
            }

            jsData.put("event", eventName);
            jsData.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {

        }
        // The object is inlined into the script through its JSON text.
        webView.sendJavascript("cordova._native.SocketIOPlugin.callback(" + jsData + ");");
    }

}
