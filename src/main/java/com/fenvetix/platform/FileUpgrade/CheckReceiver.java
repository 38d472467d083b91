/*
 * Reacts to the two broadcast actions that the upgrade service registers. On the main-finish
 * action it reads the local upgrade config and asks the upgrade singleton to check every entry
 * except "webapp", ignoring those results. It then checks "webapp" on its own and inspects the
 * bundles listed in its config. If "webapp" is already up to date, each bundle is verified in
 * place and repaired, and a reinstall is flagged when repair fails. If it was just upgraded, each
 * bundle file's MD5 is compared with the config, and mismatches are queued in UpdateInfo, marked
 * pending and downloaded again. The re-check action only asks the service to queue a new config
 * check.
 */
package com.fenvetix.platform.FileUpgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.Mode;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.common.WebAppBundleCheckUtil;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the owning service so the re-check action can be forwarded to it; the service creates and
 * registers one of these each time it is bound.
 */
class CheckReceiver extends BroadcastReceiver {
    final FileUpgradeService service;

    CheckReceiver(FileUpgradeService fileUpgradeService) {
        this.service = fileUpgradeService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both action comparisons ignore case; any other action matches neither branch and is
        // ignored.
        if (intent.getAction().equalsIgnoreCase("com.fenvetix.platform.FileUpgrade.Main_Finish")) {
            FileUpgrade.getInstance();

            // 待更新文件校验
            try {
                // If the local config fails to parse, the catch below skips only the non-webapp
                // loop; the webapp check after the catch still runs.
                JSONObject localConfig = new JSONObject(FileUtil.readFile(com.fenvetix.platform.FileUpgrade.FileUpgrade.getLocalConfigPath()));
                JSONObject configs = localConfig.optJSONObject("config");
                // When the "config" section is missing, keys stays null and the loop body never
                // runs.
                Iterator<String> keys = configs != null ? configs.keys() : null;
                while (keys != null && keys.hasNext()) {
                    String upgradeName = keys.next();
                    // "webapp" is skipped here because it is checked below with real callbacks;
                    // every other entry gets empty callbacks, so its outcome is not acted on.
                    if (!upgradeName.equalsIgnoreCase("webapp")) {
                        com.fenvetix.platform.FileUpgrade.FileUpgrade.getInstance().checkUpgrade(null, upgradeName, new FileCallback() {
                            @Override
                            public final void onUpgraded(ConfigEntity config) {
                            }

                            @Override
                            public final void onUpToDate(ConfigEntity config) {
                            }

                            @Override
                            public final void onFailed(ConfigEntity config, Mode mode) {
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                LogUtil.logException(e);
            }

            final com.fenvetix.platform.FileUpgrade.FileUpgrade fileUpgrade = com.fenvetix.platform.FileUpgrade.FileUpgrade.getInstance();
            final UpdateInfo info = UpdateInfo.getInstance();
            fileUpgrade.checkUpgrade(null, "webapp", new FileCallback() {
                @Override
                public final void onUpToDate(ConfigEntity config) {
                    // readConfig returns an empty object on any read or parse failure, so checks
                    // is null and nothing is verified.
                    JSONObject check = FileUpgradeService.readConfig(config);
                    JSONObject checks = check.optJSONObject("config");
                    if (checks != null) {
                        info.message = check.optString("updateMsg");
                        Iterator<String> keys = checks.keys();
                        while (keys != null && keys.hasNext()) {
                            String bundleName = keys.next();
                            ConfigEntity configEntity = new ConfigEntity(checks.optJSONObject(bundleName));

                            // The bundle path is the package root joined with bundlePath; for
                            // example, root "/pkg" and bundlePath "app" give "/pkg/app".
                            if (!WebAppBundleCheckUtil.verifyBundle(PackageFileManager.getInstance().getRootPath() + File.separator + configEntity.bundlePath)) {
                                new StringBuilder("Bundle ").append(bundleName).append(" is illegal");
                                LogUtil.log("BundleCheckProcess : ");
                                FileUpgradeManager.getInstance();
                                // Repair is tried first, and the reinstall flag is set only when
                                // repair returns false; the loop still goes on to the remaining
                                // bundles.
                                if (!FileUpgradeManager.repairBundle(configEntity)) {
                                    LogUtil.log("wcwcwc");
                                    FileUpgradeManager.getInstance().setNeedReinstall(true);
                                }
                            }
                        }
                    }
                }

                @Override
                public final void onUpgraded(ConfigEntity config) {
                    JSONObject check = FileUpgradeService.readConfig(config).optJSONObject("config");
                    if (check != null) {
                        Iterator keys = check.keys();
                        while (keys != null && keys.hasNext()) {
                            final String bundleName = (String) keys.next();
                            final ConfigEntity configEntity = new ConfigEntity(check.optJSONObject(bundleName));
                            // MD5校验
                            UpdateInfo info = UpdateInfo.getInstance();
                            // This branch builds the path from folder and fileName, whereas the
                            // up-to-date branch above uses bundlePath.
                            String filePath = PackageFileManager.getInstance().getRootPath() + File.separator + configEntity.folder + File.separator + configEntity.fileName;
                            String md5Value = configEntity.md5;
                            String md5MatchValue = Digest.md5HexOfFile(new File(filePath));
                            new StringBuilder("MD5 : ").append(md5Value.equals(md5MatchValue)).append(" \n srcMD5 : ").append(md5Value).append(" \n reaMD5 : ").append(md5MatchValue);
                            LogUtil.log("wcwcwc");
                            // Only bundles whose file digest differs from the configured md5 are
                            // downloaded again; matching bundles are left alone.
                            if (!md5Value.equals(md5MatchValue)) {
                                new StringBuilder("entity's md5 value is ").append(md5Value).append(" and file md5 value is ").append(md5MatchValue);
                                LogUtil.log("MD5CheckProcess : ");
                                new StringBuilder().append(bundleName).append(" start download");
                                LogUtil.log("xxccll");
                                // The name is listed and the persisted pending flag is set before
                                // the download starts; a failed download leaves both in place, and
                                // the flag is cleared only by UpdateInfo.clearPending.
                                info.list.add(bundleName);
                                LklPreferences.getInstance().putBoolean(UpdateInfo.class.getSimpleName(), true);
                                final UpdateInfo finalInfo = info;
                                // 开始下载
                                FileUpgrade.getInstance().checkUpgrade("webapp", bundleName, new FileCallback() {
                                    @Override
                                    public final void onUpgraded(ConfigEntity config) {
                                        new StringBuilder().append(bundleName).append(" is downloaded !");
                                        LogUtil.log("xxccll");
                                        finalInfo.list.remove(bundleName);
                                    }

                                    @Override
                                    public final void onFailed(ConfigEntity config, Mode mode) {
                                    }
                                });
                            }
                        }
                        LogUtil.log("wcwcwc");
                    }
                }
            });
        } else if (intent.getAction().equalsIgnoreCase("com.fenvetix.platform.FileUpgrade.Re_Check")) {
            // Posts a message to the service's background handler, which repeats the config check.
            this.service.triggerCheck();
        }
    }
}
