package com.fenvetix.platform.FileUpgrade;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;

import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.File;

import org.json.JSONObject;

/**
 * Reads the upgradable config files by name and restores a broken one from the APK's copy.
 */
public class FileUpgradeManager {
    private static FileUpgradeManager instance;
    /** Set when a broken file could not be restored from the APK: only a new install mends it. */
    public boolean needReinstall;

    public static synchronized FileUpgradeManager getInstance() {
        if (instance == null) {
            instance = new FileUpgradeManager();
        }
        return instance;
    }

    /**
     * Drops the local copy of the entry's file and puts the APK's copy in its place.
     */
    public void updateConfig(ConfigEntity entity) {
        new File(PackageFileManager.getInstance().getRootPath(), entity.bundlePath).delete();
        new Bundle2(entity.fileName, entity.fileName, entity.fileName, entity.folder, "config").ensureValid();
    }

    /**
     * Drops a broken local copy of the entry's file and puts the APK's copy in its place; false
     * when the APK holds none.
     */
    public static boolean repairBundle(ConfigEntity entity) {
        new File(PackageFileManager.getInstance().getRootPath(), entity.bundlePath).delete();
        return new Bundle2(entity.fileName, entity.fileName, entity.fileName, entity.folder, "config").ensureValid();
    }

    public void setNeedReinstall(boolean needReinstall) {
        this.needReinstall = needReinstall;
    }

    /**
     * The named config's JSON, or null when main.upgrade lists no such file or it is not JSON.
     */
    public JSONObject getConfig(String name) {
        return ConfigFileManager.getInstance().loadConfig(name);
    }

    public JSONObject readConfig(String name) {
        return getConfig(name);
    }
    /**
     * Puts the APK's copy of main.upgrade and of each file its "config" lists in place where the
     * file is missing. After a version change the local copies are dropped first, so the new APK's
     * copies replace them.
     */
    public void checkBundle(boolean versionChanged) {
        Bundle2 main = UpgradeConfigStore.getInstance().getMainBundle();
        if (versionChanged) {
            main.getFile().delete();
            main.content = null;
        }
        main.ensureValid();
        JSONObject root = main.getConfigObject();
        JSONObject config = root == null ? null : root.optJSONObject("config");
        if (config == null) {
            return;
        }
        for (java.util.Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject entity = config.optJSONObject(key);
            if (entity == null) {
                continue;
            }
            Bundle2 bundle = new Bundle2(key, entity);
            if (versionChanged) {
                bundle.getFile().delete();
            }
            bundle.ensureValid();
        }
    }
}
