/*
 * Runnable that posts a "hideActionButton" message, with a null payload, through the plugin
 * manager of the navigation's web view.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class HideActionButtonTask implements Runnable {
    public final Navigation navigation;

    public HideActionButtonTask(Navigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void run() {
        navigation.webView.getPluginManager().postMessage("hideActionButton", null);
    }
}
