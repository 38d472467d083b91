/*
 * Runnable that sets up the toolbar of an LKLSTCompatActivity as a submenu. The title becomes the
 * item at index, and all items are passed to dispatchSubMenuItem as popup entries, with the
 * navigation given for both of its last two arguments. A drawable is then set as the third of the
 * four title compound drawables. Other activity types are left untouched.
 */
package app.cordova.plugin.task;

import android.app.Activity;

import com.fenvetix.android.R;
import com.fenvetix.android.cordova.cordovaplugin.Navigation;
import com.fenvetix.platform.app.LKLSTCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.base.widget.popup.ToolbarPopup;

public class ToolbarMenuTask implements Runnable {
    public final Navigation navigation;
    public final int index;
    public final JSONArray items;
    public final Activity activity;

    public ToolbarMenuTask(Navigation navigation, Activity activity, JSONArray items, int index) {
        this.navigation = navigation;
        this.activity = activity;
        this.items = items;
        this.index = index;
    }

    @Override
    public void run() {
        if (activity instanceof LKLSTCompatActivity) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // Each popup item pairs an entry's text with its position, so ["All", "Paid"]
                // becomes ("All", 0) and ("Paid", 1).
                list.add(new ToolbarPopup.PopupItem(items.optString(i), i));
            }

            ((LKLSTCompatActivity) activity).getToolbar().setTitle(items.optString(index));
            ((LKLSTCompatActivity) activity).getToolbar().dispatchSubMenuItem(2, index, list, navigation, navigation);
            ((LKLSTCompatActivity) activity).getToolbar().setTitleCompoundDrawables(0, 0, R.drawable.jiaoyi_jilu_center_menu_down_icon, 0);
        }
    }
}
