package com.fenvetix.platform.FileUpgrade;

/**
 * Posted (sticky) when a new home config file has been downloaded: path is where it lies. The old
 * discovery tab (FaXianFragment) puts it in place and reloads its list.
 */
public class ConfigUpgradeEvent {
    public String path;

    public ConfigUpgradeEvent(String path) {
        this.path = path;
    }
}
