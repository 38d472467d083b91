/*
 * Runnable that opens LWXRenderActivity for a script URL, passing options taken from the second
 * element of a JSON array. Before launching, it may switch the WeexConfig singleton into special
 * mode, using a directory saved in the default shared preferences.
 */
package app.cordova.plugin.task;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;
import com.fenvetix.weex.LWXRenderActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config2.AppContext;
import app.weex.WeexConfig;
import com.google.gson.Gson;

public class LaunchRenderTask implements Runnable {
    public final Activity activity;
    public final String url;
    public final JSONArray params;

    public LaunchRenderTask(BusinessLauncher owner, JSONArray params, Activity activity, String url) {
        this.params = params;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // Index 1 of params holds the options. If that entry is absent or is not an object, the
        // "bundle" extra is an empty HashMap.
        JSONObject json = params.optJSONObject(1);

        HashMap options = new HashMap<>();
        if (json != null) {
            options = new Gson().fromJson(json.toString(), HashMap.class);
        }

        final Activity context = activity;
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
        final String url = this.url;

        if (context != null && url != null) {
            // The default "specialDir" doubles as the not-set marker. The config is therefore
            // changed only when a different, non-empty value is stored; otherwise any earlier
            // special setting is left as it was.
            String specialDir = sharedPreferences.getString("specialDir", "specialDir");
            if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
                WeexConfig.getInstance().special = true;
                WeexConfig.getInstance().specialDir = specialDir;
            }

            Intent intent = new Intent(context, LWXRenderActivity.class);
            // ".js" is appended, so a url of "home/index" is sent as "home/index.js".
            intent.putExtra("url", url + ".js");
            intent.putExtra("bundle", options);
            context.startActivity(intent);
        }
    }
}
