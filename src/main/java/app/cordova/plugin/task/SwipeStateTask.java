/*
 * Runnable that registers the plugin's activity with the DeviceController singleton and arms it
 * for a swipe request. It adds the activity, then adds the same activity as a SwipeListener unless
 * it is already present. It then stores the title, event name, mode 2 and params, and sets
 * pending.
 */
package app.cordova.plugin.task;

import androidx.fragment.app.FragmentActivity;

import app.swipe.DeviceController;
import app.swipe.SwipeListener;

import com.fenvetix.android.cordova.cordovaplugin.SwipePlugin;

import org.json.JSONObject;

public class SwipeStateTask implements Runnable {
  public final SwipePlugin plugin;
  public final String eventName;
  public final String title;
  public final JSONObject params;

  public SwipeStateTask(SwipePlugin plugin, String eventName, String title, JSONObject params) {
    this.plugin = plugin;
    this.eventName = eventName;
    this.title = title;
    this.params = params;
  }

  @Override public void run() {
    DeviceController controller = DeviceController.getInstance();
    // The activity must be both a FragmentActivity and a SwipeListener, because each cast throws
    // otherwise.
    FragmentActivity activity = (FragmentActivity) plugin.getActivity();
    SwipeListener listener = (SwipeListener) plugin.getActivity();
    controller.activities.add(activity);
    if (!controller.listeners.contains(listener) && listener != null) {
      controller.listeners.add(listener);
    }
    DeviceController controller2 = DeviceController.getInstance();
    String message = eventName;
    controller2.title = title;
    controller2.eventName = message;
    controller2.mode = 2;
    DeviceController.getInstance().setParams(params);
    DeviceController.getInstance().pending = true;
  }
}
