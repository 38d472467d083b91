/*
 * Opens Weex pages in a new LWXRenderActivity started from the held activity. Before launching,
 * openWithParams copies a stored "specialDir" preference into WeexConfig's special mode, so the
 * page's bundle and image URLs use that directory.
 */
package app.weex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetix.weex.LWXRenderActivity;

import app.config2.AppContext;

import java.util.HashMap;

public class WeexNavigator {
    public Activity activity;
    public SharedPreferences preferences;

    public WeexNavigator(Activity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
    }

    public void open(String url) {
        openWithParams(url, new HashMap<String, Object>());
    }

    public void openPrefixed(String uri) {
        // Drops a six-character prefix before opening.
        String url = uri.substring(6);
        open(url);
    }

    public void openWithParams(String url, HashMap<String, Object> options) {
        if (activity == null || url == null) {
            return;
        }
        // The default equals the key name and marks the value as unset. An empty or unchanged
        // value leaves WeexConfig alone, so once special mode is on, this method does not turn it
        // off.
        String specialDir = preferences.getString("specialDir", "specialDir");

        if (specialDir.length() > 0 && !specialDir.equals("specialDir")) {
            WeexConfig.getInstance().special = true;
            WeexConfig.getInstance().specialDir = specialDir;
        }

        Intent intent = new Intent(activity, LWXRenderActivity.class);
        // Callers pass the page path without an extension, so "home" is sent as "home.js".
        url += ".js";
        intent.putExtra("url", url);
        intent.putExtra("bundle", options);
        activity.startActivity(intent);
    }
}
