/*
 * When run, decodes the image at path into a bitmap if the given file exists. It then posts the
 * result as an actionIcon message through the navigation web view's plugin manager.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.fenvetix.android.cordova.cordovaplugin.Navigation;

import java.io.File;

public class NavigationIconTask implements Runnable {

    public final Navigation navigation;
    public final File file;
    public final String path;
    public final Activity activity;

    public NavigationIconTask(Navigation navigation, File file, String path, Activity activity) {
        this.navigation = navigation;
        this.file = file;
        this.path = path;
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        // Existence is checked on file, but decoding reads path. If the file is missing, the
        // posted drawable wraps a null bitmap.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        navigation.webView.getPluginManager().postMessage("actionIcon", new BitmapDrawable(activity.getResources(), bitmap));
    }
}
