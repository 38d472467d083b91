package com.fenvetix.platform.common;

import app.bundle.upgrade2.BundlePaths;

/**
 * The folders of the upgradable package files: the root that holds them (the same root the
 * bundle upgrade uses) and its agreements folder.
 */
public class PackageFileManager {
    private static PackageFileManager instance;

    public static synchronized PackageFileManager getInstance() {
        if (instance == null) {
            instance = new PackageFileManager();
        }
        return instance;
    }

    public String getRootPath() {
        return BundlePaths.getInstance().rootDir;
    }

    public String getBasePath() {
        return getRootPath();
    }

    public String getRootDir() {
        return getRootPath();
    }

    public String getAgreementDir() {
        return BundlePaths.getInstance().getAgreementsDir();
    }
}
