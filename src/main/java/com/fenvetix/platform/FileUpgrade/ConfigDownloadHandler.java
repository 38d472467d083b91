package com.fenvetix.platform.FileUpgrade;

import android.content.Intent;

import app.bundle.upgrade2.UpgradeConfigStore;
import app.config2.AppContext;

import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.WebAppBundleCheckUtil;
import com.fenvetix.platform.http.BusinessResponseHandler;

import java.io.File;
import java.io.IOException;

/**
 * The server's answer to ServiceHandler's check of main.upgrade: a zip holding a newer
 * main.upgrade and its .sign, or nothing when the local copy is current. A new config whose
 * signature checks is put in place; either way Main_Finish then tells the service's CheckReceiver
 * to check the files the config lists.
 */
final class ConfigDownloadHandler extends BusinessResponseHandler {
    final FileUpgrade upgrade;
    final String zipPath;
    final String configPath;

    ConfigDownloadHandler(FileUpgrade upgrade, String zipPath, String configPath) {
        this.upgrade = upgrade;
        this.zipPath = zipPath;
        this.configPath = configPath;
    }

    @Override
    public void onSuccess(File download) {
        super.onSuccess(download);
        String checkDir = FileUpgrade.getDirPath(FileUpgrade.configFolder, "" + System.currentTimeMillis());
        try {
            if (download.length() > 0) {
                FileUtil.unzip(zipPath, checkDir);
                if (WebAppBundleCheckUtil.verifySignature(FileUpgrade.getFile(FileUpgrade.getFilePath(checkDir, FileUpgrade.configFileName)))) {
                    FileUtil.unzip(zipPath, new File(configPath).getParent());
                    UpgradeConfigStore.getInstance().getMainBundle().content = null;
                }
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            FileUtil.delete(checkDir);
            FileUtil.delete(zipPath);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        AppContext.getInstance().application.sendBroadcast(new Intent("com.fenvetix.platform.FileUpgrade.Main_Finish"));
    }
}
