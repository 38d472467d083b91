/*
 * Process-wide update state: a lazily created singleton holding a message and a list of bundle
 * names, plus a pending flag stored in preferences under the class's simple name so it outlives
 * the process.
 */
package com.fenvetix.platform.FileUpgrade;

import com.fenvetix.platform.common.LklPreferences;

import java.util.ArrayList;

public class UpdateInfo {
    private static UpdateInfo instance;
    public String message;
    /**
     * Names of bundles whose re-download is in progress; CheckReceiver adds a name before
     * downloading and removes it once the download succeeds.
     */
    public ArrayList list = new ArrayList();

    public static UpdateInfo getInstance() {
        if (instance == null) {
            instance = new UpdateInfo();
        }
        return instance;
    }


    public static boolean isPending() {
        return LklPreferences.getInstance().getBoolean(UpdateInfo.class.getSimpleName());
    }

    public static void clearPending() {
        LklPreferences.getInstance().putBoolean(UpdateInfo.class.getSimpleName(), false);
    }
}
