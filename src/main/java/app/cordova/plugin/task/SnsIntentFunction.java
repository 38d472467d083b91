/*
 * RxJava function that maps a JSON platform description to an Intent for SNSActivity, carrying the
 * JSON text as the "snsPlatform" extra. As a side effect, it captures a screenshot of the plugin's
 * activity and caches it under the key "view" whenever the capture returns a bitmap.
 */
package app.cordova.plugin.task;

import android.content.Intent;
import android.graphics.Bitmap;

import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin;
import com.fenvetix.android.sns.SNSActivity;

import org.json.JSONObject;

import app.account.AccountUtils;
import app.util2.BitmapCache;
import io.reactivex.functions.Function;

public class SnsIntentFunction implements Function {
    public final SNSPlugin plugin;

    public SnsIntentFunction(final SNSPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object apply(Object o) throws Exception {
        final JSONObject jsonObject = (JSONObject) o;
        final Intent intent = new Intent(this.plugin.cordova.getActivity(), SNSActivity.class);
        intent.putExtra("snsPlatform", jsonObject.toString());

        final Bitmap bitmap = AccountUtils.captureScreenshot(plugin.cordova.getActivity());

        if (bitmap != null) {
            BitmapCache.cacheBitmap("view", bitmap);
        }

        return intent;
    }
}
