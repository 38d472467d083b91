package app.cordova.plugin.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fenvetix.android.sns.SNSActivity;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import org.json.JSONObject;

import app.account.AccountUtils;
import app.util2.BitmapCache;

/**
 * A plug-in's "share" step run on the UI thread: caches a screenshot of the page as "view" and
 * opens the share screen with the share data (what SnsIntentFunction and StartSnsIntentConsumer do
 * for the registered SNSPlugin).
 */
public class ShareRunnable implements Runnable {
    public final CordovaPlugin plugin;
    public final JSONObject data;

    public ShareRunnable(CordovaPlugin plugin, JSONObject data) {
        this.plugin = plugin;
        this.data = data;
    }

    @Override
    public void run() {
        Activity activity = plugin.cordova.getActivity();
        Intent intent = new Intent(activity, SNSActivity.class);
        intent.putExtra("snsPlatform", data.toString());
        Bitmap bitmap = AccountUtils.captureScreenshot(activity);
        if (bitmap != null) {
            BitmapCache.cacheBitmap("view", bitmap);
        }
        activity.startActivity(intent);
    }
}
