/*
 * Socket.IO listener that emits a "regist" event carrying {"userId": userId} on the plugin's
 * socket client when fired. It then succeeds the callback with "0" and sends plugin event "0".
 * Incoming arguments are ignored.
 */
package app.cordova.plugin.task;

import io.socket.emitter.Emitter;

import com.fenvetix.android.cordova.cordovaplugin.SocketIOPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketRegisterListener implements Emitter.Listener {
  public final SocketIOPlugin plugin;
  public final String userId;
  public final CallbackContext callback;

  public SocketRegisterListener(SocketIOPlugin plugin, String userId, CallbackContext callback) {
    this.plugin = plugin;
    this.userId = userId;
    this.callback = callback;
  }

  @Override
  public void call(Object... arguments) {
    JSONObject args = new JSONObject();
    try {
      args.put("userId", this.userId);
    } catch (JSONException ex) {
    }
    // The emit goes out before either "0" notification is sent.
    this.plugin.socketClient.emit("regist", args);
    this.callback.success("0");
    this.plugin.sendEvent("0", null);
  }
}
