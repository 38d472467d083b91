/*
 * Runs on the service's background looper and performs one config check for each message. It
 * installs the config from its asset path and reinstalls it if the installed file fails the
 * signature check. It then reads checkURL from that file and posts the file's MD5 there. The
 * streamed reply is handed to ConfigDownloadHandler along with the zip path and the install path.
 */
package com.fenvetix.platform.FileUpgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.core.http.ERequestDataType;
import com.fenvetix.core.http.ERequestMethod;
import com.fenvetix.library.encryption.Digest;
import com.fenvetix.library.net.HttpRequestParams.EAccept;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.platform.common.PropertiesUtil;
import com.fenvetix.platform.common.WebAppBundleCheckUtil;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;

import java.io.File;

import org.json.JSONObject;

final class ServiceHandler extends Handler {
    final FileUpgradeService service;

    public ServiceHandler(FileUpgradeService fileUpgradeService, Looper looper) {
        super(looper);
        this.service = fileUpgradeService;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        FileUpgrade fileUpgrade = FileUpgrade.getInstance();
        String downloadPath = FileUpgrade.getDirPath(FileUpgrade.configFolder, FileUpgrade.configFileName);
        String filePath = FileUpgrade.getZipPath(downloadPath);
        File downloadFile = FileUpgrade.getFile(filePath);

        // Installation runs before the signature check, which reads the installed file at
        // downloadPath.
        FileUpgrade.installConfig(FileUpgrade.configFolder, FileUpgrade.configFileName, FileUpgrade.configAssetPath);
        // 签名校验失败时重新安装配置文件
        if (!WebAppBundleCheckUtil.verifySignature(FileUpgrade.getFile(downloadPath))) {
            FileUpgrade.installConfig(FileUpgrade.configFolder, FileUpgrade.configFileName, FileUpgrade.configAssetPath);
        }

        // A null result from readJson means no request is sent for this message.
        JSONObject upgrade = FileUpgrade.readJson(downloadPath);
        if (upgrade != null) {
            String checkUrl = upgrade.optString("checkURL");
            ERequestDataType eRequestDataType = ERequestDataType.FILE;
            eRequestDataType.file.set(downloadFile);
            BusinessRequestParams requestParam = new BusinessRequestParams();
            // Same MKey rule as for package downloads: the installed config's MD5, or "new" when
            // the digest is empty.
            requestParam.put("MKey", StringUtil.isEmpty(Digest.md5HexOfFile(FileUpgrade.getFile(downloadPath))) ? "new" : Digest.md5HexOfFile(FileUpgrade.getFile(downloadPath)));
            requestParam.put("UpgradeFile", FileUpgrade.getFilePath(FileUpgrade.configFolder, FileUpgrade.configFileName));
            requestParam.accept = EAccept.STREAM;

            BusinessRequest download = BusinessRequest.createRequest("", requestParam, eRequestDataType, ERequestMethod.POST);
            // optString returns "" when checkURL is absent, so the request then goes to the bare
            // server URL.
            if (checkUrl.startsWith("http://") || checkUrl.startsWith("https://")) {
                download.url = checkUrl;
            } else {
                download.url = PropertiesUtil.getServerUrl() + checkUrl;
            }
            // The handler gets both the zip being written and the install location it should
            // update.
            download.prepareAndExecute(new ConfigDownloadHandler(fileUpgrade, filePath, downloadPath));
        }
    }
}
