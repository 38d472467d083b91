/*
 * Runnable that turns an optional JSON string into a Bundle and passes it, with the stored action
 * and the launcher's activity, to the launch call of the LauncherManager singleton.
 */
package app.cordova.plugin.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenvetix.android.cordova.cordovaplugin.BusinessLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import app.bundle.LauncherManager;

public class BundleLaunchTask implements Runnable {
    public final BusinessLauncher launcher;
    public final String json;
    public final String action;

    public BundleLaunchTask(BusinessLauncher launcher, String json, String action) {
        this.launcher = launcher;
        this.json = json;
        this.action = action;
    }

    @Override
    public void run() {
        Bundle bundle = null;

        // A null or empty string leaves the bundle null. Malformed JSON does not abort the launch:
        // it is replaced by an empty object before conversion.
        if (!TextUtils.isEmpty(json)) {
            JSONObject obj;

            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                obj = new JSONObject();
            }

            bundle = LauncherManager.jsonToBundle(obj);
        }

        LauncherManager.getInstance().launch(launcher.getActivity(), action, bundle);
    }
}
