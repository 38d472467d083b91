package com.fenvetix.platform.FileUpgrade;

import app.bundle.upgrade2.Bundle2;

import com.fenvetix.platform.common.ConfigFileManager;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.File;

import org.json.JSONObject;

/**
 * Reads the upgradable config files by name and restores a broken one from the APK's copy.
 */
public class FileUpgradeManager {
    private static FileUpgradeManager instance;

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
     * The named config's JSON, or null when main.upgrade lists no such file or it is not JSON.
     */
    public JSONObject getConfig(String name) {
        return ConfigFileManager.getInstance().loadConfig(name);
    }

    public JSONObject readConfig(String name) {
        return getConfig(name);
    }
}
