/*
 * Holds the process-wide Weex settings and builds bundle URLs from them. One lazily created
 * instance reads the default shared preferences. special and specialDir are public mutable state
 * that WeexNavigator switches on; after that, buildUrl and the image adapter route requests to the
 * special directory.
 */
package app.weex;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config2.AppContext;
import app.weex.register.WeexRegistrar;

public class WeexConfig {

    public WeexRegistrar cache = new WeexRegistrar();
    public boolean special = false;
    public String specialDir;
    public SharedPreferences preferences;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile WeexConfig instance;

    public WeexConfig() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
    }

    public static WeexConfig getInstance() {
        if (instance == null) {
            synchronized (WeexConfig.class) {
                if (instance == null) {
                    instance = new WeexConfig();
                }
            }
        }
        return instance;
    }

    public String getServerUrl() {
        String url;
        // Build environment of this package
        String myBuildEnv = "prod";


        url = "http://10.5.31.13:53800/app";
        // myBuildEnv is fixed to "prod", so the prod branch supplies the result.
        switch (myBuildEnv) {
            case "dev":
                url = "http://server.example:5080/pmobile/app";
                break;
            case "test":
                url = "http://server.example:6080/pmobile/app";
                break;
            case "prod":
                url = "https://server.example:9443/pmobile/app";
                break;
            case "localtest":
                url = "http://203.0.113.10:6019/app";
                break;
        }
        return url;
    }

    public String getLocalWxUrl() {
        return preferences.getString("wxLocalUrl", "http://10.5.122.75:9000");
    }

    public int getWeexVersion() {
        return preferences.getInt("weexVersion", 0);
    }

    public Boolean isUseLocalUrl() {
        return preferences.getBoolean("useLocalUrl", false);
    }

    public String buildUrl(String uri) {
        String url;
        if (uri.contains("_lwx")) {
            // The check matches "_lwx" anywhere in uri but drops the first five characters. For
            // example, "_lwx/home.js" becomes the server URL plus "/home.js", with no version
            // segment.
            url = String.format("%s/%s", getServerUrl(), uri.substring(5));
        } else {
            // The local server takes priority over both special mode and the version path.
            if (isUseLocalUrl()) {
                url = String.format("%s/%s", getLocalWxUrl(), uri);
            } else {
                if (special) {
                    url = String.format("%s/special/%s/%s", getServerUrl(), specialDir, uri);
                } else {
                    // With version 3, "home.js" becomes the server URL plus "/3/home.js". When no
                    // version was ever stored, the path uses "/0/".
                    url = String.format("%s/%s/%s", getServerUrl(), getWeexVersion(), uri);
                }
            }
        }
        return url;
    }

    public void setWeexVersion(int version) {
        preferences.edit().putInt("weexVersion", version).apply();
    }
}
