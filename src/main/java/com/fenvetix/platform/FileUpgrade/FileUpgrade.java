package com.fenvetix.platform.FileUpgrade;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;

/**
 * Finds upgradable files through the upgrade config (main.upgrade, or the config file of a parent
 * entry) and puts the APK's copy in place when a file is missing.
 */
public class FileUpgrade {

    public enum Mode {
        First, Second, New, Invalidate
    }

    public enum UpgradeMode {
        Sync
    }

    public enum UpgradeState {
        New, Old, Fail
    }

    private static FileUpgrade instance;

    public static synchronized FileUpgrade getInstance() {
        if (instance == null) {
            instance = new FileUpgrade();
        }
        return instance;
    }

    /**
     * Loads the entry `name` of the parent's config (main.upgrade when parent is null) and reports
     * it to the callback; onUpgrade tells that the missing file was taken from the APK.
     */
    public void upgrade(String parent, String name, FileCallback callback) {
        UpgradeConfigStore store = UpgradeConfigStore.getInstance();
        Bundle2 bundle = parent == null ? store.getBundle(name) : store.findBundleInParent(parent, name);
        if (bundle == null) {
            callback.onComplete(null);
            return;
        }
        ConfigEntity entity = new ConfigEntity(bundle.entity);
        entity.fileName = bundle.fileName;
        entity.bundlePath = bundle.getBundlePath();
        callback.onStart(entity);
        if (!bundle.isReady() && bundle.ensureValid()) {
            callback.onUpgrade(entity, Mode.New);
        }
        callback.onComplete(entity);
    }
}
