/*
 * Routes a named launch to an Activity. It strips an "st_" prefix and lets a delegate veto the
 * launch. It looks the tag up in a JSON config loaded lazily from an upgrade bundle, and sends
 * signed-out users to a transfer page or to login. Otherwise it asks the delegate for an Intent
 * and starts it from the activity or through a Cordova plugin. The config is cached on the shared
 * singleton until configStale is set, and two static helpers convert between Bundle and JSONObject
 * recursively.
 */
package app.bundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.config2.AppManager;
import app.util2.StringUtils2;
import app.weex.WeexNavigator;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherManager {

    /**
     * Set true to force the next launch to reload the config; launch clears it before loading.
     */
    public boolean configStale;
    /**
     * Fallback delegate when the activity doesn't implement LauncherInterface; its launcherTag()
     * also names the bundle holding the config.
     */
    public LauncherInterface launcherCallback;

    /**
     * Cached "config" object keyed by launcher tag; null before the first launch, an empty object
     * if loading failed.
     */
    public JSONObject config;
    public static volatile LauncherManager instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static LauncherManager getInstance(){
        if (instance == null) {
            synchronized (LauncherManager.class) {
                if (instance == null) {
                    instance = new LauncherManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads back the code that launch puts into the Intent extras; 0 when the key is absent.
     */
    public static int getRequestCode(Bundle data){
        return data.getInt("key_request_code",0);
    }

    /**
     * These overloads default data to null and requestCode to 0, and all end in the five-argument
     * launch.
     */
    public final boolean launch(Activity activity, String launcherTag){
        return launch(activity,launcherTag,null,0);
    }

    public final boolean launch(Activity activity, String tag, Bundle data) {
        return launch(activity,tag,data,0);
    }

    public final boolean launch(Activity activity, String launcherTag, Bundle data, int requestCode) {
        return launch(activity,null,launcherTag,data,requestCode);
    }

    public final boolean launch(CordovaPlugin plugin, String launcherTag, Bundle data,int requestCode) {
        return launch(plugin.getActivity(),plugin,launcherTag,data,requestCode);
    }

    /**
     * Returns true when an activity was started or the user was redirected, and false on a
     * delegate veto or a null Intent. For example, tag "st_pay" is looked up as "pay".
     */
    public final boolean launch(Activity activity, CordovaPlugin plugin, String launcherTag, Bundle data,int requestCode) {
        boolean intercept = false;

        // 去除前缀
        launcherTag = launcherTag.startsWith("st_") ? launcherTag.substring(3) : launcherTag;

        LauncherInterface delegate = launcherCallback;
        // An activity implementing the interface takes precedence over the registered callback.
        if (activity instanceof LauncherInterface) {
            delegate = (LauncherInterface)activity;
        }

        if (delegate == null) {
            throw new RuntimeException("You must be set LauncherInterface, or implement in your Activity.");
        }

        // A veto returns false before any config is loaded.
        intercept = delegate.preLauncher(activity, launcherTag, data, requestCode);
        if (intercept) {
            return false;
        }

        if(config == null || configStale){
            // Cleared before loading, so a failed load isn't retried on each call; the empty
            // fallback stays until configStale is set again.
            configStale = false;
            try{
                // The bundle name comes from launcherCallback even when the activity is the
                // delegate; "business_launcher" is used when it is null or its tag is empty.
                String tagName = launcherCallback != null && !StringUtils2.isEmpty(launcherCallback.launcherTag()) ? launcherCallback.launcherTag() : "business_launcher";
                Bundle2 launcherBundle = UpgradeConfigStore.getInstance().getBundle(tagName);
                config = new JSONObject(launcherBundle.getContent()).getJSONObject("config");
            }catch (Exception e){
                // Any failure, such as a missing bundle, bad JSON or no "config" key, leaves an
                // empty config, so every tag finds no entry.
                config = new JSONObject();
            }
        }

        JSONObject configObj = config.optJSONObject(launcherTag);
        // Stays null when the tag has no entry; handleLauncherParam then receives null.
        LauncherConfig launcher = null;
        if (configObj != null) {
            launcher = new LauncherConfig(configObj);
        }

        // Only signed-out users are diverted. A non-blank transfer opens in WeexNavigator.
        // Otherwise a WebApp entry flagged isRequireLogin starts login with code 37, and is still
        // swallowed when the activity isn't a BaseActivity.
        if (!AppManager.getInstance().userSession.userInfo.loggedIn) {
            if (launcher != null && !StringUtils2.isBlank(launcher.getTransfer())) {
                new WeexNavigator(activity).open(launcher.getTransfer());
                intercept = true;

            } else if (launcher != null && launcher.config.optBoolean("isRequireLogin", false) && "WebApp".equals(launcher.getType())) {
                if(activity instanceof BaseActivity){
                    ((BaseActivity)activity).startLoginForResult(37);
                }
                intercept = true;
            }
        }

        // Redirected launches report true without calling handleLauncherParam or finishLauncher.
        if (intercept) {
            return true;
        }

        Intent i = delegate.handleLauncherParam(activity,launcher,data);

        if (i == null) {
            return false;
        }

        // Lets the started activity read the code back through getRequestCode on its extras.
        i.putExtra("key_request_code",requestCode);
        if(plugin == null){
            activity.startActivityForResult(i, requestCode);
        }else{
            // Cordova delivers the result to this plugin instead of to the activity.
            plugin.cordova.startActivityForResult(plugin,i, requestCode);
        }
        // Runs only after a start was requested.
        delegate.finishLauncher(launcherTag, data,requestCode);
        return true;
    }

    /**
     * A null bundle gives an empty object. Nested Bundles become nested objects. A String that
     * parses as a JSON array is stored as a JSONArray, so "[1,2]" becomes [1,2]; any other value
     * is put unchanged. Values that put() rejects are skipped silently.
     */
    public static JSONObject bundleToJson(Bundle data) {
        JSONObject json = new JSONObject();
        if(data == null){
            return json;
        }

        Set<String> ks = data.keySet();

        if(ks == null){
            return json;
        }

        String[] keys = new String[ks.size()];
        ks.toArray(keys);

        for (String key : keys) {
            Object o = data.get(key);
            if (o instanceof Bundle) {
                JSONObject t = LauncherManager.bundleToJson((Bundle) o);
                if(t == null){
                    continue;
                }
                try {
                    json.put(key, t);
                } catch (JSONException e) {
                }
            } else {
                if (o instanceof String) {
                    try {
                        JSONArray array = new JSONArray((String) o);
                        json.put(key, array);
                        continue;
                    }catch (JSONException ex) {
                    }
                }
                try {
                    json.put(key, o);
                } catch (JSONException e) {
                }
            }
        }
        return json;
    }

    /**
     * A null or empty input gives an empty Bundle. Nested objects become Bundles, while strings,
     * longs, ints, floats and booleans are copied. Values of any other type, such as Double or
     * JSONObject.NULL, are dropped.
     */
    public static Bundle jsonToBundle(JSONObject json) {
        Bundle configData = new Bundle();
        if (json == null || TextUtils.isEmpty(json.toString())) {
            return configData;
        }

        Iterator<String> ks = json.keys();
        String k;
        Object v;
        while (ks != null && ks.hasNext()) {
            k = ks.next();
            v = json.opt(k);

            if (v instanceof JSONObject) {
                Bundle data = jsonToBundle((JSONObject)v);
                if(data != null){
                    configData.putBundle(k, data);
                }
            } else if (v instanceof JSONArray) {
                // Flattened to its JSON text, so [1,2] becomes "[1,2]", which bundleToJson parses
                // back into an array.
                configData.putString(k, String.valueOf(v));
            } else if (v instanceof String) {
                configData.putString(k, String.valueOf(v));
            } else if (v instanceof Long) {
                configData.putLong(k, (Long)v);
            } else if (v instanceof Integer) {
                configData.putInt(k, (Integer)v);
            } else if (v instanceof Float) {
                configData.putFloat(k, (Float)v);
            } else if (v instanceof Boolean) {
                configData.putBoolean(k, (Boolean)v);
            }
        }
        return configData;
    }
}
