/*
 * Runnable that posts a "hideBackText" message, with a null payload, through the plugin manager of
 * the navigation's web view.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class HideBackTextTask implements Runnable {
    public final Navigation navigation;

    public HideBackTextTask(Navigation navigation) {
        this.navigation = navigation;
    }

    @Override
    public void run() {
        navigation.webView.getPluginManager().postMessage("hideBackText", null);
    }
}
