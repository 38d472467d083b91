/*
 * Runnable that shows a PaymentSwitchDialog listing the given items. When one is selected, it
 * returns the "Data" object of the matching entry in the data array to the Cordova callback.
 * Cancel and dismiss send nothing back, so the callback is answered only on a selection.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;
import com.fenvetix.platform.core.cordova.CallbackContext;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.paymentswitch.PaymentListener;
import ui.paymentswitch.PaymentSwitchDialog;

public class ShowDataSelectTask implements Runnable {
    public final String title;
    public final ArrayList items;
    public final JSONArray data;
    public final DialogPlugin plugin;
    public final CallbackContext callback;

    public ShowDataSelectTask(DialogPlugin plugin, String title, ArrayList items, JSONArray data, CallbackContext callback) {
        this.plugin = plugin;
        this.title = title;
        this.items = items;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        PaymentSwitchDialog paymentSwitchDialog = new PaymentSwitchDialog(plugin.activity, title, items, new PaymentListener() {
            @Override
            public void onCancel() {
                // do nothing
            }

            @Override
            public void onDismiss() {
                // do nothing
            }

            @Override
            public void onSelected(Object obj) {
                // The selected position indexes the data field directly, so items and data must
                // line up one to one; position 1 sends data[1].Data. A position with no object in
                // data yields null, and reading "Data" from it then throws NullPointerException.
                int position = (Integer) obj;
                JSONObject object = data.optJSONObject(position);
                JSONObject data = object.optJSONObject("Data");
                callback.success(data);
            }
        });

        paymentSwitchDialog.showDialog();
    }
}
