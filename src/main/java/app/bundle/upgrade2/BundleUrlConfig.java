/*
 * Process-wide holder of the map from bundle path to download URL, filled either from a server
 * response or from the copy cached in lklurl.dat. initUrlConfig writes each server map to that
 * file and reads it back when no server map is given, recording in the LKLDoInitURL preference
 * whether the map still needs initialising. loadedFromServer tells UpgradeChecker whether to fetch
 * the main bundle over the network.
 */
package app.bundle.upgrade2;

import java.io.File;

import org.json.JSONObject;

import app.bill.util.AppUtils;
import app.config2.AppContext;
import app.util2.PreferencesUtils;

/**
 * bundle 文件下载地址配置，缓存在 lklurl.dat 中
 */
public class BundleUrlConfig {
    public static volatile BundleUrlConfig instance;
    public JSONObject urlConfig = new JSONObject();

    public File urlFile = AppUtils.getOrCreateAppFile("lklurl.dat");
    /**
     * Read once when the singleton is built; later changes to the preference don't update this
     * field.
     */
    public boolean needInitUrl = PreferencesUtils.getWithDefault(AppContext.getInstance().context,
            "LKLDoInitURL", false);
    public boolean loadedFromServer;

    public static BundleUrlConfig getInstance() {
        if (instance == null) {
            synchronized (BundleUrlConfig.class) {
                if (instance == null) {
                    instance = new BundleUrlConfig();
                }
            }
        }
        return instance;
    }

    public void initUrlConfig(JSONObject servers) {
        // A null argument means no server data: the cached string is parsed, and a missing or
        // unparsable cache sets the flag to true.
        if (servers == null) {
            loadedFromServer = false;
            Object obj = AppUtils.readSerializedObject(urlFile);
            if (obj != null) {
                try {
                    urlConfig = new JSONObject(obj.toString());
                    PreferencesUtils.put(AppContext.getInstance().context, "LKLDoInitURL", false);
                } catch (Exception ex) {
                    PreferencesUtils.put(AppContext.getInstance().context, "LKLDoInitURL", true);
                }
            } else {
                PreferencesUtils.put(AppContext.getInstance().context, "LKLDoInitURL", true);
            }
        } else {
            loadedFromServer = true;
            urlConfig = servers;
            boolean success = AppUtils.writeObjectToFile(urlFile, (Object) urlConfig.toString());
            // A failed write leaves the flag true, since no cached copy is available for the next
            // offline start.
            PreferencesUtils.put(AppContext.getInstance().context, "LKLDoInitURL", !success);
        }
    }
}
