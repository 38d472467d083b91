// Stand-in for the LeanCloud SDK's AVInstallation: this device's push installation. Its id is made
// here once and kept in the app's preferences; saving reports that no push server can be reached.
package com.avos.avoscloud;

import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {
    private static AVInstallation current;
    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = UUID.randomUUID().toString();
            if (AVOSCloud.applicationContext != null) {
                SharedPreferences preferences = AVOSCloud.applicationContext.getSharedPreferences("avoscloud-installation", 0);
                id = preferences.getString("installationId", id);
                preferences.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    /** The id the push server would give; none is reached, so none. */
    public String getObjectId() {
        return null;
    }

    public void saveInBackground(SaveCallback callback) {
        if (callback != null) {
            callback.done(new AVException(100, "no push server in this build"));
        }
    }
}
