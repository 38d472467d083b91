/*
 * Builds the request configuration for the upgrade query and starts the bundle refresh. Common
 * parameters are collected (mobile when present, platform, app version, a fixed sub-channel id,
 * the bundle sub version) along with the native public key, URL and timeout, and the config is
 * handed to UpgradeConfigStore. A RefreshCallable then runs in the background, and a BundleAction
 * continues on the UI thread. It gets a completion task that resets the sub-version flag when
 * anabolism was set and then runs the caller's runnable.
 */
package app.bundle.upgrade;

import com.fenvetix.foundation.jni.FenvetixNative;

import app.account.AccountUtils;
import app.bundle.upgrade2.BundleAction;
import app.bundle.upgrade2.RefreshCallable;
import app.bundle.upgrade2.RequestConfig;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.bundle.util.AppVersionUtils;
import app.config2.AppManager;
import app.core.AppConfig;
import app.tasks.Task;
import app.upgrade2.SessionHelper;
import app.util2.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class UpgradeChecker {

    public static volatile UpgradeChecker instance;

    public static UpgradeChecker getInstance() {
        if (instance == null) {
            synchronized (UpgradeChecker.class) {
                if (instance == null)
                    instance = new UpgradeChecker();
            }
        }
        return instance;
    }

    /**
     * When anabolism is true the sub version is updated with true before the request, so
     * _BundleVersion reflects it, and with false in the completion task; an empty key or URL
     * throws before any listener or task is set up.
     */
    public void checkUpgrade(boolean anabolism, final Runnable runnable) {
        if (anabolism) AccountUtils.updateSubVersion(true);
        // 升级
        UpgradeConfigStore configStore = UpgradeConfigStore.getInstance();

        // Mobile comes from the current session's user info and is sent only when non-empty.
        String mobile = AppManager.getInstance().userSession.userInfo.mobile;
        Map<String, String> commonParams = new HashMap<>();
        if (!StringUtils2.isEmpty(mobile)) commonParams.put("Mobile", mobile);
        commonParams.put("_Platform", "android");
        commonParams.put("_AppVersion", AppVersionUtils.getAppVersion(AppManager.getInstance().getContext()));
        commonParams.put("_SubChannelId", "10000017");
        commonParams.put("_BundleVersion", AccountUtils.getSubVersion());
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.publicKey = FenvetixNative.getLoginPublicKey();
        // A copy, so the builder holds its own parameter map.
        builder.requestCommonParams = new HashMap<>(commonParams);
        builder.requestTimeout = 90;
        builder.requestUrl = AppConfig.getUrl().concat("commonUpgradeInfo.do");
        if (StringUtils2.isEmpty(builder.publicKey)) {
            throw new RuntimeException("'publicKey' can not be null.");
        }
        if (StringUtils2.isEmpty(builder.requestUrl)) {
            throw new RuntimeException("'requestUrl' can not be null.");
        }
        // Built only after both required values passed the checks above.
        RequestConfig config = new RequestConfig(builder);

        // Copied into a final local so the anonymous completion task can read it.
        final boolean finalAnabolism = anabolism;
        Runnable completionTask = new Runnable() {
            public void run() {
                if (finalAnabolism) AccountUtils.updateSubVersion(false);
                if (runnable != null) runnable.run();
            }
        };
        // True only when logging is disabled and the session is not active; BundleAction receives
        // it alongside the completion task.
        boolean flag = !AppConfig.isLogEnabled() && !SessionHelper.getInstance().active;
        // The config is handed to the store before the background refresh starts.
        configStore.setListener(true, config);
        // The refresh runs on a background thread and BundleAction continues on
        // Task.uiThreadExecutor once it finishes.
        Task.callInBackground(new RefreshCallable(configStore, anabolism))
                .continueWith(new BundleAction(configStore, completionTask, flag), Task.uiThreadExecutor, null);
    }
}
