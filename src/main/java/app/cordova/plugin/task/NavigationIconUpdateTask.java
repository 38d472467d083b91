/*
 * When run, posts the prepared drawable as an actionIcon message through the navigation web view's
 * plugin manager. This is the same message NavigationIconTask sends after decoding a file.
 */
package app.cordova.plugin.task;

import android.graphics.drawable.BitmapDrawable;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

public class NavigationIconUpdateTask implements Runnable {

    public final Navigation navigation;
    public final BitmapDrawable drawable;

    public NavigationIconUpdateTask(Navigation navigation, BitmapDrawable drawable) {
        this.navigation = navigation;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        navigation.webView.getPluginManager().postMessage("actionIcon", drawable);
    }
}
