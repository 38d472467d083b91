package com.fenvetix.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The upgrade settings: whether local upgrade files are checked automatically (on unless the
 * "autoCheck" setting is turned off).
 */
public class UpgradeSettings {
    private static UpgradeSettings instance;
    final SharedPreferences preferences;

    UpgradeSettings(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("UpgradeSettings", Context.MODE_PRIVATE);
    }

    public static synchronized UpgradeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeSettings(context);
        }
        return instance;
    }

    public boolean isAutoCheckEnabled() {
        return preferences.getBoolean("autoCheck", true);
    }
}
