/*
 * Socket.IO listener that forwards the first event argument, cast to JSONObject, to the plugin as
 * event "3".
 */
package app.cordova.plugin.task;

import io.socket.emitter.Emitter;

import com.fenvetix.android.cordova.cordovaplugin.SocketIOPlugin;

import org.json.JSONObject;

public class SocketSendListener implements Emitter.Listener {
  public final SocketIOPlugin plugin;

  public SocketSendListener(SocketIOPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void call(Object... arguments) {
    // This line needs a JSONObject as the first argument and throws otherwise.
    JSONObject args = (JSONObject) arguments[0];
    this.plugin.sendEvent("3", args);
  }
}
