package com.fenvetix.platform.FileUpgrade;

import com.fenvetix.platform.FileUpgrade.FileUpgrade.Mode;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.UpgradeState;

/**
 * Hears how one upgradable file fares. A local load reports onStart, onUpgrade (the file is put in
 * place) and onComplete (entity null when the config lists no such file); a server check reports
 * onUpgraded, onUpToDate or onFailed. Every step does nothing unless overridden.
 */
public class FileCallback {
    public UpgradeState mainState;
    public UpgradeState firstState;
    public UpgradeState secondState;

    public void onStart(ConfigEntity entity) {
    }

    public void onUpgrade(ConfigEntity entity, Mode mode) {
    }

    public void onComplete(ConfigEntity entity) {
    }

    public void onUpgraded(ConfigEntity entity) {
    }

    public void onUpToDate(ConfigEntity entity) {
    }

    public void onFailed(ConfigEntity entity, Mode mode) {
    }
}
