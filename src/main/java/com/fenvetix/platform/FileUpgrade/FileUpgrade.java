package com.fenvetix.platform.FileUpgrade;

import android.text.TextUtils;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.config2.AppContext;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Finds upgradable files through the upgrade config (main.upgrade, or the config file of a parent
 * entry) and puts the APK's copy in place when a file is missing. The older engine's server check
 * (FileUpgradeService) downloads a file whose MD5 differs from its entry's "MKey".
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

    /** The upgrade config under the package root, and its copy in the APK's assets. */
    public static final String configFolder = "assets/config";
    public static final String configFileName = "main.upgrade";
    public static final String configAssetPath = "assets/config/main.upgrade";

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

    /**
     * Checks the entry `name` of main.upgrade with the server (parent null), or first the entry
     * `parent` and then the entry `name` of the parent's config file.
     */
    public void checkUpgrade(String parent, String name, FileCallback callback) {
        check(getUpgradeTarget(configFolder, configFileName, parent == null ? name : parent), callback, parent == null ? null : name);
    }

    /** Checks the target entry (the mode is always Sync: it runs on the caller's thread). */
    public void upgrade(ConfigEntity target, FileCallback callback, UpgradeMode mode) {
        check(target, callback, null);
    }

    /**
     * A missing file is downloaded (New), one whose MD5 is not its entry's MKey too (Invalidate);
     * with a key, an up-to-date config goes on to its entry key, else it is reported up to date.
     */
    void check(ConfigEntity entity, FileCallback callback, String key) {
        if (TextUtils.isEmpty(entity.fileName)) {
            callback.onFailed(entity, Mode.Invalidate);
            return;
        }
        File file = getFile(getDirPath(entity.folder, entity.fileName));
        if (!file.exists()) {
            new FileUpgradeRequest(entity, callback, this).startDownload(Mode.New, key);
        } else if (!entity.md5.isEmpty() && !entity.md5.equalsIgnoreCase(Digest.md5HexOfFile(file))) {
            new FileUpgradeRequest(entity, callback, this).startDownload(Mode.Invalidate, key);
        } else if (key != null) {
            upgrade(getUpgradeTarget(entity.folder, entity.fileName, key), callback, UpgradeMode.Sync);
        } else {
            callback.onUpToDate(entity);
        }
    }

    /** The entry `key` of the config file folder/fileName (an empty entry when it has none). */
    public static ConfigEntity getUpgradeTarget(String folder, String fileName, String key) {
        JSONObject json = readJson(getDirPath(folder, fileName));
        JSONObject config = json == null ? null : json.optJSONObject("config");
        return new ConfigEntity(config == null ? null : config.optJSONObject(key));
    }

    /** folder/fileName: the file's path under the package root, as the server names it. */
    public static String getFilePath(String folder, String fileName) {
        return folder + File.separator + fileName;
    }

    /** The absolute path of folder/fileName under the package root. */
    public static String getDirPath(String folder, String fileName) {
        return PackageFileManager.getInstance().getRootPath() + File.separator + getFilePath(folder, fileName);
    }

    /** Where the zipped download of the file at path lands. */
    public static String getZipPath(String path) {
        return path + ".zip";
    }

    public static File getFile(String path) {
        return new File(path);
    }

    public static String getLocalConfigPath() {
        return getDirPath(configFolder, configFileName);
    }

    /** The file's JSON, or null when it is missing or not JSON. */
    public static JSONObject readJson(String path) {
        try {
            return new JSONObject(FileUtil.readFile(path));
        } catch (Exception e) {
            return null;
        }
    }

    /** Puts the APK's copy (assetPath) at folder/fileName under the package root when none is there. */
    public static void installConfig(String folder, String fileName, String assetPath) {
        File file = getFile(getDirPath(folder, fileName));
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = AppContext.getInstance().application.getAssets().open(assetPath)) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }
}
