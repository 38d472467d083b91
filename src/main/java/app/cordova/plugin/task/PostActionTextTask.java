/*
 * Runnable that posts the given text under the message id actionText to the plugin manager of the
 * Navigation plugin's web view.
 */
package app.cordova.plugin.task;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class PostActionTextTask implements Runnable {
    public final Navigation navigation;
    public final String actionText;

    public PostActionTextTask(Navigation navigation, String actionText) {
        this.navigation = navigation;
        this.actionText = actionText;
    }

    @Override
    public void run() {
        navigation.webView.getPluginManager().postMessage("actionText", actionText);
    }
}
