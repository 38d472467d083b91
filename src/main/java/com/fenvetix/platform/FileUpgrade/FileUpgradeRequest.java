/*
 * Downloads one upgrade package described by a ConfigEntity and reports the outcome through a
 * FileCallback according to a Mode. startDownload posts the MD5 of the installed file, or "new",
 * together with the file's relative path, and streams the reply into a zip beside it. CallBack3
 * unzips that zip. When verification is required it first extracts to a temporary directory and
 * checks the signature there. It then deletes the zip and either records the callback's first or
 * second state or chains into another synchronous upgrade. The request and its handler share the
 * same callback, config and upgrade objects.
 */
package com.fenvetix.platform.FileUpgrade;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.net.HttpRequestParams.EAccept;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.Mode;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.UpgradeMode;
import com.fenvetix.platform.FileUpgrade.FileUpgrade.UpgradeState;
import com.fenvetix.platform.common.PropertiesUtil;
import com.fenvetix.platform.common.WebAppBundleCheckUtil;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;
import com.fenvetix.platform.http.BusinessResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUpgradeRequest {
    FileCallback callback;
    ConfigEntity config;
    com.fenvetix.platform.FileUpgrade.FileUpgrade upgrade;

    /**
     * One handler per download, capturing the zip path, the optional key and the mode that decide
     * what happens after the download.
     */
    class CallBack3 extends BusinessResponseHandler {
        final String filePath;
        final Mode mode;
        final com.fenvetix.platform.FileUpgrade.FileUpgrade upgrade;
        final String key;

        CallBack3(com.fenvetix.platform.FileUpgrade.FileUpgrade upgrade, String filePath, String key, Mode mode) {
            this.upgrade = upgrade;
            this.filePath = filePath;
            this.key = key;
            this.mode = mode;
        }

        @Override
        public final void onSuccess(File downloadFile) {
            boolean result = true;

            try {
                try (FileInputStream in = new FileInputStream(downloadFile)) {
                    new StringBuilder("download other , size : ").append(in.available()).append("\nlength : ").append(downloadFile.length()).append("\n");
                }
                LogUtil.log("wcwcwc");
                // An empty response is turned into an IOException, so result becomes false and the
                // finally block still deletes the zip.
                if (downloadFile.length() == 0) {
                    throw new IOException("download file is empty");
                }
                // 先解压到临时目录用于校验
                String upgradeDirPath = com.fenvetix.platform.FileUpgrade.FileUpgrade.getDirPath(config.folder, StringUtil.isEmpty(this.key) ? "" + System.currentTimeMillis() : this.key);
                boolean zip = true;
                FileUtil.unzip(this.filePath, upgradeDirPath);
                // When verification is required, the second extraction happens only if the
                // signature of the temporarily extracted file checks out, and result takes the
                // outcome of that check.
                if (config.needVerify) {
                    zip = WebAppBundleCheckUtil.verifySignature(com.fenvetix.platform.FileUpgrade.FileUpgrade.getFile(com.fenvetix.platform.FileUpgrade.FileUpgrade.getFilePath(upgradeDirPath, config.fileName)));
                    if (zip) {
                        new StringBuilder("check <").append(config.fileName).append("> download is validate ,and decompressing ----------");
                        LogUtil.log("wcwcwc");
                        FileUtil.unzip(this.filePath, "");
                    }
                    result = zip;
                } else {
                    FileUtil.unzip(this.filePath, "");
                }
                // The temporary file and its directory are removed in both the verified and the
                // unverified branch.
                FileUtil.delete(com.fenvetix.platform.FileUpgrade.FileUpgrade.getFilePath(upgradeDirPath, config.fileName));
                FileUtil.delete(upgradeDirPath);
            } catch (IOException e) {
                result = false;
                LogUtil.logException(e);
            } finally {
                // The downloaded zip is deleted whether extraction succeeded or threw.
                FileUtil.delete(filePath);
            }

            // First mode only records success or failure in firstState; its fall-through reaches
            // an empty default, so nothing else runs.
            switch (this.mode) {
                case First:
                    callback.firstState = result ? UpgradeState.New : UpgradeState.Fail;

                default:
            }
            switch (mode) {
                case Second:
                    // secondState is New only when mainState, firstState and this download all
                    // succeeded; for example, main New with first Fail gives Old even if this
                    // download worked, and onUpgraded is called either way.
                    callback.secondState = callback.mainState == UpgradeState.New && callback.firstState == UpgradeState.New && result ? UpgradeState.New : UpgradeState.Old;
                    callback.onUpgraded(config);
                    break;
                case New:
                case Invalidate:
                    // With a non-empty key, New and Invalidate modes hand the callback to a
                    // synchronous upgrade of the target derived from folder, fileName and key;
                    // without a key, result alone picks onUpgraded or onFailed.
                    if (StringUtil.isNotEmpty(this.key)) {
                        upgrade.upgrade(com.fenvetix.platform.FileUpgrade.FileUpgrade.getUpgradeTarget(config.folder, config.fileName, this.key), callback, UpgradeMode.Sync);
                    } else if (result) {
                        callback.onUpgraded(config);
                    } else {
                        callback.onFailed(config, mode);
                    }
                    break;
                default:
            }
        }


        @Override
        public final void onFailure(BaseException e) {
            // A failed request in First mode only records Fail, leaving onFinish to continue the
            // chain; the other modes report onFailed at once.
            switch (mode) {
                case First:
                    callback.firstState = UpgradeState.Fail;
                    break;
                case Second:
                case New:
                case Invalidate:
                    callback.onFailed(config, mode);
                    break;
                default:
                    break;
            }
        }


        @Override
        public final void onFinish() {
            // In First mode, finishing the request always starts the synchronous upgrade of the
            // key target, whether firstState ended as New or Fail.
            switch (mode) {
                case First:
                    upgrade.upgrade(com.fenvetix.platform.FileUpgrade.FileUpgrade.getUpgradeTarget(config.folder, config.fileName, key), callback, UpgradeMode.Sync);
                default:
                    break;
            }
        }
    }

    public FileUpgradeRequest(ConfigEntity config, FileCallback callback, com.fenvetix.platform.FileUpgrade.FileUpgrade upgrade) {
        this.config = config;
        this.callback = callback;
        this.upgrade = upgrade;
    }

    public final void startDownload(Mode mode, String key) {
        String toURL = this.config.url;
        // downloadPath is the installed file's location; the zip it downloads into is derived from
        // it.
        String downloadPath = com.fenvetix.platform.FileUpgrade.FileUpgrade.getDirPath(this.config.folder, this.config.fileName);
        String filePath = com.fenvetix.platform.FileUpgrade.FileUpgrade.getZipPath(downloadPath);
        File downloadFile = new File(filePath);
        ERequestDataType eRequestDataType = ERequestDataType.FILE;
        // The response body is streamed into downloadFile through the FILE data type's file
        // holder.
        eRequestDataType.file.set(downloadFile);
        BusinessRequestParams requestParam = new BusinessRequestParams();
        // MKey carries the MD5 of the installed file; an empty digest, as for a file with no
        // readable content, sends "new" instead.
        requestParam.put("MKey", StringUtil.isEmpty(Digest.md5HexOfFile(com.fenvetix.platform.FileUpgrade.FileUpgrade.getFile(downloadPath))) ? "new" : Digest.md5HexOfFile(com.fenvetix.platform.FileUpgrade.FileUpgrade.getFile(downloadPath)));
        requestParam.put("UpgradeFile", com.fenvetix.platform.FileUpgrade.FileUpgrade.getFilePath(this.config.folder, this.config.fileName));
        requestParam.accept = EAccept.STREAM;

        BusinessRequest download = BusinessRequest.createRequest("", requestParam, eRequestDataType, ERequestMethod.POST);
        // Absolute http or https URLs are used as given; anything else is appended to the server
        // URL, so "/up/x" becomes serverUrl + "/up/x".
        if (toURL.startsWith("http://") || toURL.startsWith("https://")) {
            download.url = toURL;
        } else {
            download.url = PropertiesUtil.getServerUrl() + toURL;
        }
        download.prepareAndExecute(new CallBack3(this.upgrade, filePath, key, mode));
    }


}
