package app.upgrade2;

import java.io.File;

import app.config2.AppContext;

/**
 * Where the file upgrade works, under the app's files directory: downloads land in downloadDir,
 * are unpacked into stagingDir and copied from there into appDir, the web app's root. The marker
 * file records the version in appDir; it is removed when new files are copied in.
 */
public final class UpgradePaths {
    public static final String rootDir =
            AppContext.getInstance().application.getFilesDir().getPath() + File.separator + "upgrade";
    public static final String downloadDir = rootDir + File.separator + "download";
    public static final String stagingDir = rootDir + File.separator + "staging";
    public static final String appDir =
            AppContext.getInstance().application.getFilesDir().getPath() + File.separator + "assets";
    public static final String markerFile = appDir + File.separator + "upgrade.ver";

    private UpgradePaths() {
    }
}
