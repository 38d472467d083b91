/*
 * Singleton wrapper over the app's default SharedPreferences. Every put writes through one shared
 * Editor and commits at once, and every get returns a fixed default when the key is absent.
 */
package com.fenvetix.platform.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvetix.core.LibApplicationEx;

public class LklPreferences {
    private static LklPreferences instance = null;
    /**
     * Both fields are set when getInstance first builds the instance, so the application instance
     * must already exist by then. The editor is created once and reused for every write.
     */
    public SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LibApplicationEx.getInstance());
    public SharedPreferences.Editor editor = this.preferences.edit();

    private LklPreferences() {
    }

    public synchronized static LklPreferences getInstance() {
        if (instance == null) {
            instance = new LklPreferences();
        }
        return instance;
    }

    public final void remove(String key) {
        editor.remove(key);
        // commit writes synchronously on the calling thread, and its success result is dropped.
        editor.commit();
    }

    public final void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public final void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public final void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public final void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public final String getString(String key) {
        // The defaults are "", false, 0 and 0L, so a missing key reads the same as a stored
        // default value.
        return this.preferences.getString(key, "");
    }

    public final String getString(String key, String defValue) {
        return this.preferences.getString(key, defValue);
    }

    public final boolean getBoolean(String key) {
        return this.preferences.getBoolean(key, false);
    }

    public final int getInt(String key) {
        return this.preferences.getInt(key, 0);
    }

    public final long getLong(String key) {
        return this.preferences.getLong(key, 0L);
    }
}
