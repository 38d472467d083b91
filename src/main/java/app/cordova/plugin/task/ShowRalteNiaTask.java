/*
 * Runnable that builds a RalteNiaViewPluginTheme2 on the Cordova activity, gives it the items
 * array through setUrls and shows it. Each item click sends {"index": n} to the JavaScript
 * callback through success.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.android.cordova.cordovaplugin.RalteNiaViewPluginTheme2;
import com.fenvetix.platform.core.cordova.CallbackContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowRalteNiaTask implements Runnable {
  public final DialogPlugin plugin;
  public final JSONArray items;
  public final CallbackContext callback;

  public ShowRalteNiaTask(DialogPlugin plugin, JSONArray items, CallbackContext callback) {
    this.plugin = plugin;
    this.items = items;
    this.callback = callback;
  }

  @Override public void run() {
    RalteNiaViewPluginTheme2 view = new RalteNiaViewPluginTheme2(this.plugin.cordova.getActivity());
    view.setUrls(this.items);
    view.setListener(new RalteNiaViewPluginTheme2.OnItemClickListener() {
      @Override
      public void onItemClick(int index) {
        JSONObject result = new JSONObject();
        try {
          // A click on the second item, index 1, produces {"index":1}.
          result.put("index", index);
        } catch (JSONException e) {
        }
        callback.success(result);
      }
    });
    view.showIn(this.plugin.cordova.getActivity());
  }
}
