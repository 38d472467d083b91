package com.fenvetix.platform.common;

import app.core.AppConfig;

/**
 * The platform screens' settings: the server's base url (the app's url setting), whether crash
 * reports are sent, and whether web businesses open in their "st_" form.
 */
public class PropertiesUtil {
    public static boolean crashReportEnabled = false;

    public static String getServerUrl() {
        return AppConfig.getUrl();
    }

    public static String getBaseUrl() {
        return AppConfig.getUrl();
    }

    public static boolean isStEnabled() {
        return AppConfig.preferences.getBoolean("isStEnabled", false);
    }
}
