/*
 * Process-wide store for the main bundle, its installer and the RequestConfig that supplies
 * request timeouts. Bundle lookups read the main bundle's parsed config: findBundle takes an entry
 * under its "config" object, and findBundleInParent goes one level deeper for children of a parent
 * other than "main". Each successful lookup builds a new Bundle2 from the JSON entry and sets its
 * parentTag, and null is returned when any level is missing.
 */
package app.bundle.upgrade2;

import android.text.TextUtils;

import org.json.JSONObject;

public final class UpgradeConfigStore {
    public static volatile UpgradeConfigStore instance;
    public Bundle2 mainBundle = new Bundle2("main", "main.upgrade.zip",
            "main.upgrade", "assets/config", "config");
    public RequestConfig listener;
    public BundleInstaller bundleLoader = new BundleInstaller(mainBundle);

    public static UpgradeConfigStore getInstance() {
        if (instance == null) {
            synchronized (UpgradeConfigStore.class) {
                if (instance == null) {
                    instance = new UpgradeConfigStore();
                }
            }
        }
        return instance;
    }

    public Bundle2 getMainBundle() {
        synchronized (this) {
            return mainBundle;
        }
    }

    public Bundle2 getBundle(String moduleName) {
        synchronized (this) {
            return findBundle(moduleName);
        }
    }

    /**
     * With override false the first registered config is kept; with true it is replaced.
     */
    public synchronized void setListener(boolean override, RequestConfig listener) {
        if (override) {
            this.listener = listener;
        } else if (this.listener == null) {
            this.listener = listener;
        }
    }

    public synchronized RequestConfig getListener() {
        return this.listener;
    }

    public Bundle2 findBundleInParent(String parentModuleName, String moduleName) {
        // Children of "main" sit directly in the main config, so no parent lookup is needed.
        if (TextUtils.equals(parentModuleName, "main")) {
            return findBundle(moduleName);
        }

        Bundle2 parentModule = findBundle(parentModuleName);
        if (parentModule == null) {
            String reason = String.format("In the main.upgrade file , value of '%s' mapping is null.",
                    parentModuleName);
            return null;
        }

        // The child entry comes from the parent's own config, found after the parent itself was
        // located in the main config.
        JSONObject jsonObject = parentModule.getConfigObject();
        if (jsonObject == null) {
            String reason = String.format("Can not be formatted as JSONObject, value of '%s' mapping in the main.upgrade file.",
                    parentModuleName);
            return null;
        }

        JSONObject jsonObjectSubConfig = jsonObject.optJSONObject("config");
        if (jsonObjectSubConfig == null) {
            String reason = String.format("'config' key is not included in the value of '%s' mapping file.",
                    parentModuleName);
            return null;
        }

        JSONObject moduleEntity = jsonObjectSubConfig.optJSONObject(moduleName);
        if (moduleEntity == null) {
            String reason = String.format("'%s' key is not included in the value of '%s' mapping file.",
                    moduleName, parentModuleName);
            return null;
        }

        Bundle2 result = new Bundle2(moduleName, moduleEntity);
        result.parentTag = parentModuleName;
        return result;
    }

    public final Bundle2 findBundle(String moduleName) {
        // Example: a main config {"config":{"a":{...}}} gives a bundle for "a" and null for "b".
        JSONObject object = getMainBundle().getConfigObject();
        if (object == null) {
            return null;
        }

        JSONObject configObject = object.optJSONObject("config");
        if (configObject == null) {
            return null;
        }

        JSONObject moduleEntity = configObject.optJSONObject(moduleName);
        if (moduleEntity == null) {
            String msg = String.format("'%s' key is not included in the main.upgrade file.",
                    moduleName);
            return null;
        }

        Bundle2 bundleEntity = new Bundle2(moduleName, moduleEntity);
        bundleEntity.parentTag = "main";
        return bundleEntity;
    }
}
