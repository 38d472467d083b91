/*
 * FileCallback for an update the user watches in a dialog. When the config is up to date, it
 * repairs each bundle listed there on a new thread and clears the pending flag. It always signals
 * the given handler at the end. On failure it runs the base handling and dismisses the dialog.
 */
package com.fenvetix.platform.FileUpgrade;

import android.os.Handler;

import com.fenvetix.library.util.FileUtil;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.Mode;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class UpdateFileCallback extends FileCallback {
    final Handler handler;
    final UpdateInfo info;
    final PackageFileManager manager;
    final DialogController controller;

    public UpdateFileCallback(UpdateInfo fileUpgradeInfo, PackageFileManager packageFileManager, Handler handler, DialogController dialogControllerV2) {
        this.info = fileUpgradeInfo;
        this.manager = packageFileManager;
        this.handler = handler;
        this.controller = dialogControllerV2;
    }

    @Override
    public final void onUpgraded(ConfigEntity config) {
    }

    @Override
    public final void onUpToDate(final ConfigEntity config) {
        // File reads and bundle repairs run off the calling thread; the handler message reports
        // completion.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String configPath = manager.getRootPath() + File.separator + config.folder + File.separator + config.fileName;
                    JSONObject check = new JSONObject(FileUtil.readFile(configPath)).optJSONObject("config");
                    // A missing "config" section or an unreadable file ends up in the catch, which
                    // skips clearPending, but the finally block still signals the handler.
                    Iterator<String> keys = check.keys();
                    while (keys != null && keys.hasNext()) {
                        ConfigEntity localConfig = new ConfigEntity(check.optJSONObject(keys.next()));
                        FileUpgradeManager.getInstance();
                        // The first bundle that cannot be repaired sets the reinstall flag and
                        // stops the loop; clearPending still runs afterwards.
                        if (!FileUpgradeManager.repairBundle(localConfig)) {
                            FileUpgradeManager.getInstance().setNeedReinstall(true);
                            break;
                        }
                    }
                    UpdateInfo.clearPending();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Signalling in finally means the completion handler, and so the dialog
                    // dismissal, runs on success and on error alike.
                    handler.sendMessage(handler.obtainMessage());
                }
            }
        }).start();
    }

    @Override
    public final void onFailed(ConfigEntity config, Mode mode) {
        super.onFailed(config, mode);
        this.controller.dismiss();
    }
}
