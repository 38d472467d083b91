/*
 * Runs the queue of bundle downloads for one upgrade pass and tallies which succeed or fail.
 * UpgradeChecker calls reset, then restoreProgress, then either queues bundles and posts this
 * runnable or runs it directly; run starts one download per queued bundle, and each download's
 * onEnd removes it from the queue. Once the queue is empty, reportIfFinished saves both lists and
 * the total, sends the results and hands control back to UpgradeChecker. The saved state lets a
 * later pass retry only the previous failures when the main bundle was not newly downloaded.
 */
package app.bundle.upgrade2;

import android.os.Build;

import com.fenvetix.platform.core.bundle.BundleResultService;
import com.fenvetix.platform.core.bundle.BundleService;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.bill.util.AppUtils;
import com.fenvetix.library.util.ToastUtil;
import app.config2.AppContext;
import app.config2.AppManager;
import app.util2.StringUtils2;
import app.util2.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * bundle 文件下载管理类
 * 只处理 bundle 文件的下载队列，和结果统计；
 * bundle 文件的升级等操作，由 UpgradeChecker 处理。
 * <p/>
 * 本类限定了最大下载失败重试次数（bundle文件失败重试的处理，在此处） ，并保存进度
 */
public class DownloadProcessor implements Runnable {
    public static volatile DownloadProcessor instance;

    /**
     * Bundles still to download; its monitor also guards clearing and reloading the result lists
     * in reset.
     */
    public final Vector<Bundle2> pendingDownloads = new Vector<>();
    public final Vector<Bundle2> successList = new Vector<>();
    public final Vector<Bundle2> failureList = new Vector<>();

    /**
     * Bundle count for the current pass; the saved value is kept when progress was restored, so
     * retried failures count against the original total.
     */
    public int totalCount;
    public boolean restored;

    public static DownloadProcessor getInstance() {
        if (instance == null) {
            synchronized (DownloadProcessor.class) {
                if (instance == null) {
                    instance = new DownloadProcessor();
                }
            }
        }

        return instance;
    }

    public void enqueue(Bundle2 bundle) {
        synchronized (pendingDownloads) {
            pendingDownloads.add(bundle);
        }
    }

    public void dequeue(Bundle2 bundle) {
        synchronized (pendingDownloads) {
            pendingDownloads.remove(bundle);
            // Checked under the lock after each removal, so the report fires on the removal that
            // empties the queue.
            reportIfFinished();
        }
    }

    public void reset() {
        synchronized (pendingDownloads) {
            pendingDownloads.clear();
            successList.clear();
            failureList.clear();

            loadProgress();
        }
    }

    @Override
    public void run() {
        // An empty queue at start, e.g. after a restore with no failures, reports at once without
        // downloading.
        if (reportIfFinished()) return;

        // Iterates a snapshot because dequeue and retries change the queue while downloads run.
        List<Bundle2> bundleEntityList = new Vector<>(pendingDownloads);
        totalCount = restored ? totalCount : bundleEntityList.size();

        for (Bundle2 bundle : bundleEntityList) {
            bundle.download(downloadCallback);
        }
    }

    public BundleDownloadTask.DownloadListener2 downloadCallback = new BundleDownloadTask.DownloadListener2() {

        @Override
        public void onSuccess(File file, Bundle2 bundle) {
            // Success needs a non-empty file and a bundle that reports itself complete; anything
            // else goes through the retry path.
            if (file != null && file.length() != 0
                    && bundle.isDownloadComplete()) {
                successList.add(bundle);

                String log = "    [success download " + bundle.bundleName + "]";
            } else {
                this.onFailure(bundle);
            }
        }

        @Override
        public void onEnd(Bundle2 bundle) {
            StringUtils2.log("----[end download ").append(bundle.bundleName).append("]----").toString();

            dequeue(bundle);
        }

        @Override
        public void onStart(Bundle2 bundle) {
            StringUtils2.log("----[start download ").append(bundle.bundleName).append("]----").toString();
        }

        @Override
        public void onFailure(Bundle2 bundle) {
            StringUtils2.log("    [failure download ").append(bundle.bundleName).append("]").toString();

            bundle.clearFiles();
            // The post-increment allows three retries: counts 0, 1 and 2 pass, so the fourth
            // failed attempt lands in the else branch, which resets the count to 0 for a later
            // pass.
            if (bundle.downloadFailCount++ < 3) {
                bundle.download(this);
            } else {
                failureList.add(bundle);
                bundle.downloadFailCount = 0;

                StringUtils2.log("[failure download  xyz 埋点上报 单个文件下载三次失败埋点")
                        .append(bundle.bundleName).append("]").toString();

                // Analytics event naming the bundle that failed after all retries, with app, OS
                // and device versions.
                Map<String, String> details = new HashMap<>();
                details.put("label", "bundleDownLoadErr");
                details.put("desc", "bundle文件下载重试三次后失败");
                details.put("error", "bundleDownloadFailed");
                details.put("errDetail", "bundleName:" + bundle.bundleName + ",bundlePath:" + bundle.getBundlePath());
                details.put("errException", "");
                details.put("errAppVersion", StringUtils2.join("bundleDownloadFailed", "-M",
                        ToastUtil.getAppVersion(AppManager.getInstance().getContext()), "S",
                        AccountUtils.getSubVersion()));
                details.put("errOSVersion", "bundleDownloadFailed" + "-" + Build.VERSION.RELEASE);
                details.put("errPhoneVersion", "bundleDownloadFailed" + "-" + Build.MODEL);

                Analytics.trackEvent("BundleUpgradeErr", details);

            }
        }
    };

    /**
     * Finishes the pass and returns true only when nothing is pending; otherwise it does nothing
     * and returns false.
     */
    public final boolean reportIfFinished() {
        if (pendingDownloads.size() == 0) {
            File mSuccessListFile = AppUtils.getOrCreateAppFile("success.dat");
            File mFailedListFile = AppUtils.getOrCreateAppFile("failure.dat");

            AppUtils.writeObjectToFile(mSuccessListFile, successList);
            AppUtils.writeObjectToFile(mFailedListFile, failureList);
            PreferencesUtils.put(AppContext.getInstance().context, "BundleUpgrade_Last_Total_Count_Key", totalCount);

            String log = "DownloadProcessor finish total<" + totalCount + ">"
                    + " - success list size <" + successList.size() + ">"
                    + " - failure list size <" + failureList.size() + ">";

            // Copies are sent so the receiver doesn't share the live vectors.
            BundleResultService.sendResults(totalCount, new ArrayList<>(successList), new ArrayList<>(failureList));

            // 2、当前是否有 pending的升级任务
            boolean pendingResult = UpgradeChecker.getInstance().recheckIfPending();
            // When no new check was requested meanwhile, the update service is stopped; otherwise
            // recheckIfPending has already posted a fresh check.
            if (!pendingResult) {
                BundleService.stopUpdate();
            }

            return true;
        }

        return false;
    }

    /**
     * Reloads what reportIfFinished saved; a missing file leaves its list empty and a missing
     * preference gives a total of 0.
     */
    public final void loadProgress() {
        File mSuccessListFile = AppUtils.getOrCreateAppFile("success.dat");
        File mFailedListFile = AppUtils.getOrCreateAppFile("failure.dat");

        Object object1 = AppUtils.readSerializedObject(mSuccessListFile);
        Object object2 = AppUtils.readSerializedObject(mFailedListFile);

        Vector<Bundle2> vector1 = (Vector<Bundle2>) object1;
        Vector<Bundle2> vector2 = (Vector<Bundle2>) object2;

        this.totalCount = PreferencesUtils.getWithDefault(AppContext.getInstance().context,
                "BundleUpgrade_Last_Total_Count_Key", 0);

        if (vector1 != null && vector1.size() != 0) {
            successList.addAll(vector1);
        }
        if (vector2 != null && vector2.size() != 0) {
            failureList.addAll(vector2);
        }
    }

    // 参数：主文件是否为新下载
    // 返回：是否恢复成功
    public boolean restoreProgress(boolean isNewDownload) {
        // Saved progress survives only with a non-zero total, at least one success, a total equal
        // to successes plus failures and every success still complete; any other case clears it
        // and returns false, so UpgradeChecker parses the bundle config again.
        if (isNewDownload) {
            totalCount = 0;
            successList.clear();
            failureList.clear();

            restored = false;
            return restored;
        }

        int successCount = successList.size();
        int failureCount = failureList.size();

        if (totalCount == 0 || successCount == 0) {
            // no data!
            totalCount = 0;
            successList.clear();
            failureList.clear();

            restored = false;
            return restored;
        }

        if (totalCount != successCount + failureCount) {
            // data invalid!
            totalCount = 0;
            successList.clear();
            failureList.clear();

            restored = false;
            return restored;
        }

        for (Bundle2 bundle : new Vector<>(successList)) {
            if (!bundle.isDownloadComplete()) {
                // data invalid!
                totalCount = 0;
                successList.clear();
                failureList.clear();

                restored = false;
                return restored;
            }
        }

        // data valid!
        if (failureCount == 0) {
            // restore success!
            restored = true;
            // With nothing to retry, run finds the queue empty and reports right away.
            return restored;
        }

        // Example: total 5 with 3 successes and 2 failures queues the 2 failures again, and run
        // keeps the total at 5.
        for (Bundle2 bundle : new Vector<>(failureList)) {
            enqueue(bundle);
        }
        failureList.clear();

        // restore success!
        restored = true;
        return true;
    }
}
