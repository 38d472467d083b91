/*
 * Socket.IO listener that ignores its arguments, succeeds the JavaScript callback with "2" and
 * then sends plugin event "2" with no data.
 */
package app.cordova.plugin.task;

import io.socket.emitter.Emitter;

import com.fenvetix.android.cordova.cordovaplugin.SocketIOPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

public class SocketAckSuccessListener implements Emitter.Listener {
  public final SocketIOPlugin plugin;
  public final CallbackContext callback;

  public SocketAckSuccessListener(SocketIOPlugin plugin, CallbackContext callback) {
    this.plugin = plugin;
    this.callback = callback;
  }

  @Override
  public void call(Object... args) {
    this.callback.success("2");
    this.plugin.sendEvent("2", null);
  }
}
