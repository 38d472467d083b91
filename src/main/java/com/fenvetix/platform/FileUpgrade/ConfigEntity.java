package com.fenvetix.platform.FileUpgrade;

import java.io.File;

import org.json.JSONObject;

/**
 * One file listed in an upgrade config's "config" object (keys as in main.upgrade): the folder
 * under the package root, its file name, its MD5 ("MKey"), its download URL and whether its
 * signature is checked.
 */
public class ConfigEntity {
    public String folder;
    public String fileName;
    public String bundlePath;
    public String md5;
    public String url;
    public boolean needVerify;

    public ConfigEntity(JSONObject entity) {
        JSONObject json = entity == null ? new JSONObject() : entity;
        folder = json.optString("targetDirectory", "assets/config");
        fileName = json.optString("fileName");
        bundlePath = folder + File.separator + fileName;
        md5 = json.optString("MKey");
        url = json.optString("url");
        needVerify = json.optBoolean("verifySign", false);
    }
}
