package com.fenvetix.foundation.fileupgrade;

import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;

/**
 * CheckLocalFileService's work: puts the APK's copy of main.upgrade and of each file it lists in
 * place where a local file is missing, then tells the service's handler that this start is done.
 */
final class CheckLocalFileTask implements Runnable {
    final CheckLocalFileService service;
    final int startId;

    CheckLocalFileTask(CheckLocalFileService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void run() {
        FileUpgradeManager.getInstance().checkBundle(false);
        service.sendHandlerMessage(CheckHandler.CHECKED, startId);
    }
}
