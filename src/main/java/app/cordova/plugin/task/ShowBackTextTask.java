/*
 * Runnable that posts a "showBackText" message carrying the given text through the plugin manager
 * of the navigation's web view; it is the counterpart of the "hideBackText" message.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class ShowBackTextTask implements Runnable {
    public final Navigation navigation;
    public final String text;

    public ShowBackTextTask(Navigation navigation, String text) {
        this.navigation = navigation;
        this.text = text;
    }

    @Override
    public void run() {
        navigation.webView.getPluginManager().postMessage("showBackText", text);
    }
}
