/*
 * Reads configuration JSON out of the bundles held by UpgradeConfigStore: the main bundle, or the
 * bundle registered under a tag, with platform parameters stored under "platformparameter". Every
 * failure, from a missing bundle to content that isn't valid JSON, yields null instead of an
 * exception.
 */
package app.bundle.upgrade;

import android.text.TextUtils;

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.log.LogHub;

import org.json.JSONObject;

public class ConfigManager {

    public volatile static ConfigManager instance;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null)
                    instance = new ConfigManager();
            }
        }
        return instance;
    }

    /**
     * Any exception, including a null main bundle or unparsable content, is swallowed and null
     * returned.
     */
    public JSONObject loadMainConfig() {
        JSONObject jsonBody = null;
        try {
            final Bundle2 mainBundle = UpgradeConfigStore.getInstance().getMainBundle();
            jsonBody = new JSONObject(mainBundle.getContent());
        } catch (Exception ignored) {
        }

        return jsonBody;
    }

    public JSONObject getPlatformParameters() {
        return getTagConfig("platformparameter");
    }

    /**
     * synchronized on the instance, so tag lookups run one at a time; a null or empty tag returns
     * null without touching the store.
     */
    public synchronized JSONObject getTagConfig(String tag) {
        if (TextUtils.isEmpty(tag))
            return null;
        try {
            Bundle2 bundle = UpgradeConfigStore.getInstance().getBundle(tag);
            if (bundle == null) {
                // A missing tag is logged and yields null; parse errors below also yield null but
                // are not logged.
                LogHub.error("", "Can not found tag<" + tag + "> on the main.upgrade file.");
                return null;
            }
            return new JSONObject(bundle.getContent());
        } catch (Exception e) {
            return null;
        }
    }
}
