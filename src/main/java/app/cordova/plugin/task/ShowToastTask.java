/*
 * Runnable that shows the given text as a toast through ToastUtil when run.
 */
package app.cordova.plugin.task;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.cordova.cordovaplugin.DialogPlugin;

import com.fenvetix.library.util.ToastUtil;

public class ShowToastTask implements Runnable {
    public final DialogPlugin plugin;
    public final String text;

    public ShowToastTask(DialogPlugin plugin, String text) {
        this.plugin = plugin;
        this.text = text;
    }

    @Override
    public void run() {
        FragmentActivity activity = plugin.activity;
        ToastUtil.show((CharSequence) text);
    }
}
