package app.config;

import app.configstore.Config;
import app.configstore.ConfigManager;

/**
 * Lazily loads and caches the default config.
 */
public abstract class DefaultConfig {

    public static Config cachedConfig = null;

    /**
     * Synchronized so concurrent first calls load only once; a null result is loaded again on the
     * next call.
     */
    public synchronized static Config getConfig() {
        if (cachedConfig == null) {
            cachedConfig = ConfigManager.getInstance().loadConfig("_default_config_tag");
        }
        return cachedConfig;
    }
}
