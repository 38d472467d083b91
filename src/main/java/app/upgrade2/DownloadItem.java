package app.upgrade2;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import com.fenvetix.library.util.FileUtil;

/**
 * One file of a file upgrade: its name (the key in the server's UpgradeInfoList, also its key in
 * the config of an unpacked upgrade zip), where to fetch it, and what that config says of it.
 */
public class DownloadItem {
    public String name;
    public String url;
    public String configKey;
    public String md5;
    public String expandDirectory;
    public String targetDirectory;

    public DownloadItem(String name, String url) {
        this.name = name;
        this.url = url;
        this.configKey = name;
    }

    /** The downloaded file. */
    public String getPath() {
        return UpgradePaths.downloadDir + File.separator + name;
    }

    public File getFile() {
        return new File(getPath());
    }

    /** Unpacks the downloaded zip into the staging directory, under expandDirectory when given. */
    public void extract() {
        String target = UpgradePaths.stagingDir;
        if (expandDirectory != null && expandDirectory.length() > 0) {
            target = target + File.separator + expandDirectory;
        }
        try {
            FileUtil.unzip(getPath(), target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
