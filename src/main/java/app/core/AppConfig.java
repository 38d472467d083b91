/*
 * Reads and writes app settings in the default shared preferences, returning built-in defaults for
 * keys that were never stored. The preferences handle is fetched once when the class loads, so
 * AppContext must already hold a context before any member is first used. All getters and setters
 * then share that one handle.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.config2.AppContext;
import app.ui.Flags;

public class AppConfig {

    /**
     * Every getter and setter reads through this field, so reassigning it redirects all of them.
     */
    public static SharedPreferences preferences;
    static {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().context);
    }

    static public boolean isSenchaRemote() {
        // Defaults to false, so remote loading stays off until setSenchaRemoteEnabled(true) stores
        // the flag.
        return preferences.getBoolean("isSenchaRemote", false);
    }

    /** The web app is read from the APK's assets rather than the unpacked bundle ("assetMode"). */
    static public boolean isAssetMode() {
        return preferences.getBoolean("assetMode", false);
    }

    static public String getSenchaUrl() {
        return preferences.getString("senchaUrl", "http://10.5.122.92:63351/webapp/index-android.html");
    }

    static public void reset() {
    }

    static public String getUrl() {
        return preferences.getString("url", "https://server.example:9443/pmobile/");
    }

    /**
     * Unlike getUrl, this value is fixed and ignores stored preferences.
     */
    public static String getContactListUrl() {
        return "https://dc.example:18292/contactlist/contactListReport";
    }

    /** The RTC (SIP) server's host:port, the "videoHost" setting. */
    public static String getVideoHost() {
        return preferences.getString("videoHost", "video.example:6001");
    }

    public static boolean isTestMode() {
        // Comes from a compile-time flag rather than preferences, so no setter here can change it.
        return Flags.TRUE_FLAG;
    }

    public static boolean isLogEnabled() {
        return Flags.FALSE_FLAG;
    }

    static public void setTestUrl(String url) {
        // Writes the same "url" key that getUrl reads. apply updates the in-memory value at once
        // and saves it in the background.
        preferences.edit().putString("url", url).apply();
    }

    static public void setSenchaUrl(String url) {
        preferences.edit().putString("senchaUrl", url).apply();
    }

    static public void setSenchaRemoteEnabled(boolean enabled) {
        preferences.edit().putBoolean("isSenchaRemote", enabled).apply();
    }
}
