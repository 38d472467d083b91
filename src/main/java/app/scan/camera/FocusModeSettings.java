package app.scan.camera;

import android.content.SharedPreferences;

/**
 * The torch setting of the scan screen, read from "preferences_front_light_mode": ON, OFF, or
 * AUTO (switched by the light sensor). Missing or unknown values count as OFF.
 */
public enum FocusModeSettings {
    ON,
    AUTO,
    OFF;

    public static FocusModeSettings fromPreferences(SharedPreferences prefs) {
        String value = prefs.getString("preferences_front_light_mode", OFF.name());
        for (FocusModeSettings mode : values()) {
            if (mode.name().equals(value)) {
                return mode;
            }
        }
        return OFF;
    }
}
