package com.fenvetix.android.bundleupgrade.patch;

import java.io.File;

import app.config2.AppContext;

/**
 * The patch upgrade's state: the patch PatchService downloads (patchInfo), the folder it goes to
 * (the app's files/patch), and whether the last download went through.
 */
public class PatchUpgrade {
    private static PatchUpgrade instance;

    public PatchInfo patchInfo;
    public final File patchDir = new File(AppContext.getInstance().context.getFilesDir(), "patch");
    public boolean patchDownloaded;

    public static synchronized PatchUpgrade getInstance() {
        if (instance == null) {
            instance = new PatchUpgrade();
        }
        return instance;
    }

    public static void setPatchDownloaded(boolean downloaded) {
        getInstance().patchDownloaded = downloaded;
    }
}
