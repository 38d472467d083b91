package app.bundle.upgrade2;

import android.content.res.AssetManager;

import app.bill.util.AppUtils;
import app.config2.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * One upgradable file of the app ("main.upgrade" and the bundles its "config" lists). It lives at
 * BundlePaths' root under targetDirectory/fileName; the copy shipped in the APK's assets at the same
 * path is the starting point, and a download lands beside it as fileName + ".download" until
 * markDownloaded or apply puts it in place.
 */
public class Bundle2 {

    public enum Status {
        Normal, NewFile, InvalidateButExistFile, InvalidateAndNotExistFile
    }

    public String tag;
    public String parentTag;
    public String bundleName;
    public String fileName;
    public String targetDirectory;
    public String category;
    public JSONObject entity;
    public Status status = Status.Normal;
    public boolean isNewDownload;
    public boolean verifySign;
    public int downloadFailCount;
    public String content;

    public Bundle2(String tag, String bundleName, String fileName, String targetDirectory, String category) {
        this.tag = tag;
        this.bundleName = bundleName;
        this.fileName = fileName;
        this.targetDirectory = targetDirectory;
        this.category = category;
        this.entity = new JSONObject();
    }

    /**
     * A bundle from its entry in a parent's "config": file name, directory, type, upgrade type,
     * key and whether its signature is checked.
     */
    public Bundle2(String tag, JSONObject entity) {
        this.tag = tag;
        this.entity = entity == null ? new JSONObject() : entity;
        this.fileName = this.entity.optString("fileName", tag);
        this.bundleName = this.entity.optString("bundleName", this.fileName);
        this.targetDirectory = this.entity.optString("targetDirectory", "assets/config");
        this.category = this.entity.optString("category", "config");
        this.verifySign = this.entity.optBoolean("verifySign", false);
    }

    public int getType() {
        return entity.optInt("type", 0);
    }

    public int getUpgradeType() {
        return entity.optInt("upgradeType", 0);
    }

    public String getMKey() {
        return entity.optString("MKey", "");
    }

    public int getStatus() {
        return status.ordinal();
    }

    public String getFileName() {
        return fileName;
    }

    public String getBundlePath() {
        return targetDirectory.concat(File.separator).concat(fileName);
    }

    /**
     * Where a download of this file lands (BundleDownloadTask saves there; the server's URL comes
     * from BundleUrlConfig).
     */
    public String getDownloadUrl() {
        return getDownloadFile().getPath();
    }

    public File getFile() {
        return new File(BundlePaths.getInstance().rootDir, getBundlePath());
    }

    public File getDownloadFile() {
        return new File(getFile().getPath().concat(".download"));
    }

    public boolean isReady() {
        return getFile().exists();
    }

    public boolean isPrepared() {
        return getFile().getParentFile() != null && getFile().getParentFile().isDirectory();
    }

    /**
     * Puts the APK's copy in place when the file is missing; false when neither exists.
     */
    public boolean ensureValid() {
        File file = getFile();
        if (file.exists()) {
            return true;
        }
        AssetManager assets = AppContext.getInstance().application.getAssets();
        try (InputStream in = assets.open(getBundlePath())) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file is in place and, where its entry asks for it, its signature checks (BundleUpgrader
     * reports the bundles for which this is false).
     */
    public boolean isLoaded() {
        return isReady() && (!verifySign || AppUtils.checkBundleSignature(getFile()));
    }

    /**
     * Reads the file's text into memory, taking the APK's copy first when it is missing.
     */
    public void load() {
        ensureValid();
        try (InputStream in = new FileInputStream(getFile())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            content = out.toString("UTF-8");
        } catch (IOException e) {
            content = null;
        }
    }

    public String getContent() {
        if (content == null) {
            load();
        }
        return content;
    }

    public String getConfigString() {
        return getContent();
    }

    public String getConfigJson() {
        return getContent();
    }

    public JSONObject getConfigObject() {
        try {
            return new JSONObject(getContent());
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isDownloadComplete() {
        return getDownloadFile().exists();
    }

    /**
     * The downloaded file replaces the current one, and is read again on next use.
     */
    public void markDownloaded() {
        File file = getFile();
        file.delete();
        getDownloadFile().renameTo(file);
        content = null;
        status = Status.Normal;
    }

    public void apply() {
        if (isDownloadComplete()) {
            markDownloaded();
        }
    }

    public boolean isRetryable() {
        return status != Status.Normal;
    }

    public void clearFiles() {
        getDownloadFile().delete();
    }

    public void download(BundleDownloadTask.DownloadListener2 listener) {
        new BundleDownloadTask(this).startDownload(listener);
    }

    @Override
    public String toString() {
        return tag + ":" + getBundlePath();
    }
}
