/*
 * Loads the JSON config for a named entity by asking FileUpgrade to upgrade it, then reading the
 * file under the package base path. The singleton keeps the last parsed config in cachedConfig:
 * the upgrade callback fills it and loadConfig returns it. When a read fails, the file is
 * refreshed through FileUpgradeManager and read once more, so each read makes at most one refresh.
 */
package com.fenvetix.platform.common;

import android.text.TextUtils;

import com.fenvetix.library.util.FileUtil;
import com.fenvetix.platform.FileUpgrade.ConfigEntity;
import com.fenvetix.platform.FileUpgrade.FileCallback;
import com.fenvetix.platform.FileUpgrade.FileUpgrade;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.Mode;
import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;

import java.io.File;

import org.json.JSONObject;

public class ConfigFileManager {

    private static ConfigFileManager instance = null;

    JSONObject cachedConfig = null;

    private ConfigFileManager() {
    }

    public static ConfigFileManager getInstance() {
        if (instance == null) {
            instance = new ConfigFileManager();
        }
        return instance;
    }

    /**
     * retryCount 0 allows one refresh, and 1 marks the read that follows it. Trace: the file is
     * missing at retryCount 0, so refreshConfig updates it and calls readConfig(1); if it is still
     * missing, the result is null. A missing, empty or unparsable file takes the same path.
     */
    final JSONObject readConfig(int retryCount, ConfigEntity entity) {
        if (entity != null) {
            try {
                String folder = entity.folder;
                String fileName = entity.fileName;
                String path = PackageFileManager.getInstance().getBasePath() + File.separator + folder + File.separator + fileName;
                File configFile = new File(path);
                if (configFile.exists()) {
                    String content = FileUtil.readFile(path);
                    if (!TextUtils.isEmpty(content)) {
                        return new JSONObject(content);
                    }
                }

                // On the first attempt, update the config file and read it once more
                if (retryCount == 0) {
                    return this.refreshConfig(entity);
                }
            } catch (Exception e) {
                if (retryCount == 0) {
                    return this.refreshConfig(entity);
                }
            }
        }

        return null;
    }


    /**
     * Returns null for an empty name. The value returned is cachedConfig as it stands once upgrade
     * returns. It is fresh only if upgrade calls onComplete before returning; otherwise it is
     * whatever an earlier load left there. synchronized keeps two loads from overwriting
     * cachedConfig in mid-call.
     */
    public final synchronized JSONObject loadConfig(String name) {
        JSONObject config = null;
        if (!TextUtils.isEmpty(name)) {
            FileUpgrade fileUpgrade = FileUpgrade.getInstance();
            FileCallback fileCallback = new FileCallback() {
                @Override
                public final void onStart(ConfigEntity entity) {
                }

                @Override
                public final void onUpgrade(ConfigEntity entity, Mode mode) {
                }

                @Override
                public final void onComplete(ConfigEntity entity) {
                    JSONObject string = ConfigFileManager.this.readConfig(0, entity);
                    ConfigFileManager.this.cachedConfig = string;
                }
            };
            fileUpgrade.upgrade((String) null, name, fileCallback);
            config = this.cachedConfig;
        }

        return config;
    }

    private JSONObject refreshConfig(ConfigEntity entity) {
        FileUpgradeManager upgradeManager = FileUpgradeManager.getInstance();
        upgradeManager.updateConfig(entity);
        return this.readConfig(1, entity);
    }
}
