package app.bundle.upgrade2;

import app.config2.AppContext;

import java.io.File;

public final class BundlePaths {
    public static volatile BundlePaths INSTANCE;
    /**
     * Computed once when the instance is built, so AppContext must already hold the application by
     * the first getInstance call.
     */
    public final String rootDir =
            AppContext.getInstance().application.getFilesDir().getPath().concat("/assets");

    public BundlePaths() {
    }

    /**
     * Returns the singleton instance.
     */
    public static BundlePaths getInstance() {
        if (INSTANCE == null) {
            synchronized (BundlePaths.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BundlePaths();
                }
            }
        }
        return INSTANCE;
    }

    public String getAgreementsDir() {
        return getWwwDir().concat(File.separator).concat("webapp")
                .concat("/app/pages/agreements/");
    }

    public String getImagesDir() {
        return getWwwDir().concat(File.separator).concat("images");
    }

    public String getWwwDir() {
        return this.rootDir.concat(File.separator).concat("www");
    }
}
