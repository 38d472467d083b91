/*
 * Gives all callers one shared JSONObject, loaded from ConfigFileManager under a fixed tag on
 * first demand; the load runs under the class lock and is repeated on later calls while it yields
 * null.
 */
package app.config;

import org.json.JSONObject;
import com.fenvetix.platform.common.ConfigFileManager;

/**
 * Lazily loads and caches the default config.
 */
public abstract class DefaultConfig {

    public static JSONObject cachedConfig = null;

    public synchronized static JSONObject getConfig() {
        if (cachedConfig == null) {
            cachedConfig = ConfigFileManager.getInstance().loadConfig("_default_config_tag");
        }
        return cachedConfig;
    }
}
