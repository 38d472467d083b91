/*
 * Listens on the event bus for sticky bundle events and keeps the bundles from the last fully
 * successful download. When a DownloadResult arrives, it clears the kept list and refills it only
 * when every bundle succeeded. It then applies them at once unless any reports status 2, and posts
 * them on as an UpgradeSuccessEvent; otherwise it only logs a failure. A BundleList triggers a
 * bundle-mode check that may post a sticky SecurityErrorCode, and the first file name is logged.
 * registerBus must run before either handler gets events, and sticky delivery hands over events
 * posted before registration.
 */
package app.bundle.upgrade;

import org.greenrobot.eventbus.EventBus;
import com.crashlytics.android.answers.CustomEvent;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.analytics2.EventLogger;
import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.BundleList;
import app.bundle.upgrade2.DownloadResult;
import app.bundle.util.AppVersionUtils;
import f.k.b.f.integrity.SecurityErrorCode;
import f.k.b.f.integrity.SecurityGuard;
import app.config2.AppManager;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.util2.PreferencesUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Vector;

public class BundleUpgradeManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    public volatile static BundleUpgradeManager instance;

    /**
     * Bundles from the latest DownloadResult in which all bundles succeeded; cleared on every
     * result, so a partial or failed download leaves it empty.
     */
    public final Vector<Bundle2> bundles = new Vector<>();

    public static BundleUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (BundleUpgradeManager.class) {
                if (instance == null)
                    instance = new BundleUpgradeManager();
            }
        }
        return instance;
    }

    /**
     * Unregistering first means repeated calls still leave one registration; register then
     * immediately delivers any pending sticky BundleList or DownloadResult.
     */
    public void registerBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LogHub.error("BundleUpgrade", "wcwcwc do globalRegister ");
        EventBus.getDefault().register(this);
    }

    /**
     * Returns a copy, so callers such as UpdateRunner can iterate on a worker thread while
     * bundleUpgradeReceiver clears the shared list.
     */
    public Vector<Bundle2> getBundles() {
        return new Vector<>(bundles);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void bundleUpgradeCheckLocalFile(final BundleList list) {
        Vector<Bundle2> vector = new Vector<>(list.bundles);
        // An empty list ends here, with no mode check and nothing logged.
        if (vector.isEmpty()) {
            return;
        }

        SecurityGuard securityGuard = SecurityGuard.getInstance();
        boolean bundleMode = false;
        // The guard's in-memory config wins; the stored "lklAppModeKey" preference is consulted
        // only when that config is null or has no keys.
        JSONObject appJSON = securityGuard.modeConfig;
        if (appJSON != null && appJSON.length() != 0) {
            bundleMode = StringUtils2.contentEquals("1", securityGuard.modeConfig.optString("bundle"));
        } else {
            String appMode = (String) PreferencesUtils.get(AppManager.getInstance().getContext(), "lklAppModeKey");
            if (appMode != null) {
                try {
                    JSONObject modeJSON = new JSONObject(appMode);
                    // A stored value that is not valid JSON throws here and is ignored, leaving
                    // bundleMode false.
                    bundleMode = StringUtils2.contentEquals("1", modeJSON.optString("bundle"));
                } catch (JSONException ignored) {
                }
            }
        }

        // Posted sticky so a subscriber that registers later still receives it.
        if (bundleMode) EventBus.getDefault().postSticky(new SecurityErrorCode(-10));

        Bundle2 bundle2 = vector.firstElement();
        // Key has the form "fileName-<app version>-<sub version>", and the first bundle's file
        // name is the attribute value.
        String customKey = String.format("fileName-%s-%s", AppVersionUtils.getAppVersion(AppManager.getInstance().getContext()), AccountUtils.getSubVersion());
        EventLogger.getInstance().logCustom2(new CustomEvent("Bundle Invalid").putCustomAttribute(customKey, bundle2.fileName));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void bundleUpgradeReceiver(final DownloadResult result) {
        LogHub.error("BundleUpgrade", "======================== bundleUpgradeReceiver ===================== ");
        // success counts only bundles in successBundles and is compared against the reported
        // total.
        int success = result.successBundles.size(), total = result.total;

        bundles.clear();

        // Needs a nonzero count equal to total: 3 of 3 takes this branch, while 2 of 3 falls
        // through and logs failure only if failureBundles is non-empty; 0 of 0 with no failures
        // just clears the list.
        if (success != 0 && success == total) {
            LogHub.error("BundleUpgrade", "Bundle Upgrade Success.");
            bundles.addAll(result.successBundles);
            Analytics.trackLabeledEvent("FileUpgrade","FileUpgradeSuccess",describeFiles(result.successBundles));
            // Any bundle with getStatus() of 2 defers applying: nothing is applied and the sub
            // version is left alone, but the bundles stay in the list for UpdateRunner to apply
            // later.
            boolean doneDownload = true;
            Vector<Bundle2> vector = new Vector<>(result.successBundles);
            for (Bundle2 bundle2 : vector) {
                if (bundle2.getStatus() == 2)
                    doneDownload = false;
            }
            if (doneDownload) {
                for (Bundle2 bundle2 : vector) {
                    bundle2.apply();
                }
                // Reached only after every bundle in the batch was applied.
                AccountUtils.updateSubVersion(false);
            }
            // Posted whether or not the bundles were applied above.
            EventBus.getDefault().postSticky(new UpgradeSuccessEvent(result.successBundles));
        } else if (result.failureBundles.size() != 0) {
            LogHub.error("BundleUpgrade", "Bundle Upgrade Failure.");
            Analytics.trackLabeledEvent("FileUpgrade","FileUpgradeFailure",describeFiles(result.failureBundles));
        }

        // Removing the sticky result keeps it from being redelivered after a later registerBus.
        EventBus.getDefault().removeStickyEvent(result);
    }
    /**
     * For files a and b this builds "文件名:a,b,共2个文件。", with each name followed by a comma before
     * the count.
     */
    public final String describeFiles(Vector<Bundle2> files){
        StringBuilder stringBuilder = new StringBuilder();
        Vector<Bundle2> vector = new Vector<>(files);
        stringBuilder.append("文件名:");
        for(Bundle2 bundle2: vector){
            stringBuilder.append(bundle2.fileName);
            stringBuilder.append(",");
        }
        stringBuilder.append(StringUtils2.newBuilder("共").append(vector.size()).append("个文件。").toString());
        return stringBuilder.toString();
    }

}
