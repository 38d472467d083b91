/*
 * Drives one upgrade check on the thread that runs it: it resets DownloadProcessor, makes sure the
 * main bundle is valid, then either downloads the main bundle or reuses the local copy. When that
 * step ends, saved download progress is resumed if possible; otherwise the main config is parsed
 * and each child bundle is queued in DownloadProcessor or, for type 1 bundles, downloaded at once
 * so their own children can be processed afterwards. Follow-up steps are posted to a Handler on
 * the running thread. The running and recheckPending flags keep checks from overlapping, and
 * DownloadProcessor ends a check by calling recheckIfPending.
 */
package app.bundle.upgrade2;

import android.os.Handler;
import android.os.Looper;

import app.bill.util.AppUtils;
import app.util2.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class UpgradeChecker implements Runnable {
    public static volatile UpgradeChecker instance;

    /**
     * Built from the looper of the thread that last ran run, so run needs a thread with a Looper,
     * such as a HandlerThread.
     */
    public Handler handler;
    // the pending next bundles, these will be processed in the future
    public List<Bundle2> pendingBundles = new ArrayList<>();

    /**
     * True from the start of run until recheckIfPending; a run request arriving meanwhile only
     * sets recheckPending.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    public AtomicBoolean recheckPending = new AtomicBoolean(false);

    public static UpgradeChecker getInstance() {
        if (instance == null) {
            synchronized (UpgradeChecker.class) {
                if (instance == null) {
                    instance = new UpgradeChecker();
                }
            }
        }

        return instance;
    }

    public BundleDownloadTask.DownloadListener2 updateCallback = new BundleDownloadTask.DownloadListener2() {

        @Override
        public void onSuccess(File file, Bundle2 bundle) {
            // A null or empty file, including the local-only path in run, marks the main bundle as
            // not newly downloaded, which lets restoreProgress keep saved progress.
            if (file == null || file.length() == 0) {
                // download failed
                UpgradeConfigStore.getInstance().getMainBundle().isNewDownload = false;
            } else {
                if (UpgradeConfigStore.getInstance().getMainBundle().isDownloadComplete()) {
                    UpgradeConfigStore.getInstance().getMainBundle().markDownloaded();
                    // A fresh main bundle makes restoreProgress discard saved progress, so the
                    // whole config is processed again.
                    UpgradeConfigStore.getInstance().getMainBundle().isNewDownload = true;
                } else {
                    UpgradeConfigStore.getInstance().getMainBundle().isNewDownload = false;
                }
                UpgradeConfigStore.getInstance().getMainBundle().clearFiles();
            }
        }

        @Override
        public void onEnd(final Bundle2 mainBundle) {
            // Posted rather than run inline so the next step runs on the handler's thread whether
            // the callback came from the HTTP client or straight from run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // True means the previous failures are queued (or none remain) and are
                        // processed now; false means the config is parsed from scratch.
                        boolean shouldContinueDownload = DownloadProcessor.getInstance().restoreProgress(mainBundle.isNewDownload);
                        if (shouldContinueDownload) {
                            DownloadProcessor.getInstance().run();
                        } else {
                            UpgradeChecker.this.parseBundleConfig(UpgradeConfigStore.getInstance().getMainBundle());
                        }
                    } catch (Exception ex) {
                        // Any exception, including a missing "config" object making keys() fail,
                        // ends the check by clearing running.
                        ex.printStackTrace();
                        UpgradeChecker.this.setRunning(false);
                    }
                }
            });
        }

    };

    /**
     * Called after a type 1 bundle's download step ends; processes each child listed in that
     * bundle's config.
     */
    public final void enqueueDependencies(Bundle2 parentModule) throws Exception {
        // 验证依赖模块是否发生更改
        JSONObject jsonObject = new JSONObject(parentModule.getConfigString());
        JSONObject jsonObjectConfig = jsonObject.optJSONObject("config");
        Iterator<String> iterator = jsonObjectConfig.keys();

        while (iterator != null && iterator.hasNext()) {
            String moduleName = iterator.next();
            Bundle2 childModule = UpgradeConfigStore.getInstance().findBundleInParent(parentModule.tag, moduleName);
            processBundle(childModule);
        }

        // 确保执行
        if (pendingBundles.size() == 0) {
            // DownloadProcessor is posted only once no deferred type 1 bundle remains, so the
            // queue runs after the last dependency step.
            handler.post(DownloadProcessor.getInstance());
        }
    }

    public final void parseBundleConfig(Bundle2 parentBundle) throws Exception {
        // 1、parse bundles
        JSONObject jsonObject = new JSONObject(parentBundle.getConfigString());
        JSONObject jsonObjectConfig = jsonObject.optJSONObject("config");
        Iterator<String> iterator = jsonObjectConfig.keys();

        // Type 1 bundles are collected here and handled after all other children, so directly
        // usable bundles are queued first.
        pendingBundles.clear();
        while (iterator != null && iterator.hasNext()) {
            String moduleName = iterator.next();
            Bundle2 childModule = UpgradeConfigStore.getInstance().findBundleInParent(parentBundle.tag, moduleName);
            if (childModule == null) {
                continue;
            }

            if (childModule.getType() == 1) {
                // 如果是 lib 模块，先验证直接可用的模块，后期验证 lib 模块
                pendingBundles.add(childModule);
                continue;
            }

            // 2、process module
            processBundle(childModule);
        }

        // 3、process lib
        List<Bundle2> pendingBundlesCopy = new ArrayList<>(pendingBundles);
        // A copy is iterated because nextCallback.onEnd removes entries from pendingBundles.
        for (int index = 0; index < pendingBundlesCopy.size(); index ++) {
            Bundle2 bundleEntity = pendingBundlesCopy.get(index);
            processBundle(bundleEntity);
        }

        // 无 lib 模块时确保执行（有 lib 时由 enqueueDependencies 执行）
        if (pendingBundles.size() == 0) {
            handler.post(DownloadProcessor.getInstance());
        }
    }

    public BundleDownloadTask.DownloadListener2 nextCallback = new BundleDownloadTask.DownloadListener2() {

        @Override
        public void onSuccess(File file, Bundle2 bundle) {
            // A failed download leaves the bundle unmarked, but onEnd still processes its
            // dependencies.
            if (file == null || file.length() == 0) {
                // failure download

            } else {
                if (bundle.isDownloadComplete()) {
                    bundle.markDownloaded();
                }
            }
        }

        @Override
        public void onEnd(final Bundle2 bundle) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removing the finished bundle lets enqueueDependencies see an empty list
                        // and post DownloadProcessor.
                        pendingBundles.remove(bundle);
                        enqueueDependencies(bundle);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        UpgradeChecker.this.setRunning(false);
                    }
                }
            });
        }

    };

    @Override
    public void run() {
        // A run during an active check is recorded and replayed by recheckIfPending instead of
        // starting a second check.
        if (running.get()) {
            recheckPending.set(true);
            return;
        }

        setRunning(true);
        // we know we'll run here, so...
        recheckPending.set(false);

        Looper looper = Looper.myLooper();
        String log = "------- [ BundleUpgrade module start check upgrade ! Looper: " + looper + " ] -------";
        handler = new Handler(looper);

        // 清空下载列表上一次信息
        DownloadProcessor.getInstance().reset();

        Bundle2 mainBundle = UpgradeConfigStore.getInstance().getMainBundle();

        // 1、确保主文件状态有效
        if (!mainBundle.isReady()) {
            mainBundle.ensureValid();
        }
        // 2、确保安装完成
        if (!mainBundle.isPrepared()) {
            mainBundle.ensureValid();
        }

        // 3、检查是否需要更新主模块
        if (BundleUrlConfig.getInstance().loadedFromServer) {
            // Only a server-loaded URL map triggers a network fetch of the main bundle; otherwise
            // the callback sequence is replayed with a null file so the local copy is used.
            BundleDownloadTask task = new BundleDownloadTask(mainBundle);
            task.startDownload(updateCallback);
        } else {
            // 不发起网络请求，直接使用本地文件
            updateCallback.onStart(mainBundle);
            updateCallback.onSuccess(null, mainBundle);
            updateCallback.onEnd(mainBundle);
        }
    }

    public final synchronized void setRunning(boolean yesOrNo) {
        running.set(yesOrNo);
    }

    // 本次需要处理的 bundle 文件
    public final void processBundle(Bundle2 bundle) {
        // Routes one bundle: a missing or invalid file or bad signature leads to a download,
        // through nextCallback for type 1 and the DownloadProcessor queue otherwise; a valid file
        // is fetched again only when isRetryable is true, and a valid type 1 bundle that isn't
        // goes straight to nextCallback.onEnd so its children still get processed. A null bundle,
        // e.g. a config key with no entry, is ignored.
        if (bundle == null) {
            return;
        }

        boolean shouldContinue = false;

        // 1、文件非法不存在的，需要重新下载
        if (!verifyFile(bundle)) {

            if (bundle.getType() == 1) {
                BundleDownloadTask task = new BundleDownloadTask(bundle);
                task.startDownload(nextCallback);
            } else {
                DownloadProcessor.getInstance().enqueue(bundle);
            }

        } else {

            // 2、 文件存在，校验签名的变化
            boolean signIsValid = true;
            if (bundle.verifySign) {
                StringUtils2.log("check sign BundleEntity[").append(bundle.toString()).append("]").toString();
                signIsValid = AppUtils.checkBundleSignature(bundle.getFile());
                if (!signIsValid) {
                    BundleUtils.logWarning(bundle.getFileName());
                    // The status records whether the file is still present after the signature
                    // check failed.
                    bundle.status = verifyFile(bundle) ?
                            Bundle2.Status.InvalidateButExistFile :
                            Bundle2.Status.InvalidateAndNotExistFile;
                }
            }
            // 3、如果是签名无效的，重新下载
            if (!signIsValid) {
                if (bundle.getType() == 1) {
                    BundleDownloadTask task = new BundleDownloadTask(bundle);
                    task.startDownload(nextCallback);
                } else {
                    DownloadProcessor.getInstance().enqueue(bundle);
                }
            } else shouldContinue = true;
        }

        if (!shouldContinue) {
            return;
        }

        if (bundle.getType() == 1) {
            if (bundle.isRetryable()) {
                BundleDownloadTask task = new BundleDownloadTask(bundle);
                task.startDownload(nextCallback);
            } else {
                // Calling onEnd directly posts the dependency step without downloading.
                nextCallback.onEnd(bundle);
            }
        } else {
            if (bundle.isRetryable()) {
                DownloadProcessor.getInstance().enqueue(bundle);
            }
        }

    }

    // 验证文件合法性
    // true 文件有效，不会重新下载
    // false 文件无效，可能下重新载
    public final boolean verifyFile(Bundle2 bundle) {
        if (bundle == null) {
            BundleUtils.logError("Method validateFile(BundleEntity == null)", UpgradeChecker.class.getName());
            return false;
        }

        // An existing file counts as valid without further checks; otherwise ensureValid decides.
        File dataFile = bundle.getFile();
        boolean isExists = dataFile.exists();
        if (isExists){
            return true;
        }

        try {
            boolean ensureResult = bundle.ensureValid();
            if (!ensureResult) {
                BundleUtils.deleteFile(dataFile);
                // Deleting the file and marking it new makes the bundle download in full.
                bundle.status = Bundle2.Status.NewFile;

                return false;
            }
        } catch (Exception ex) {
            // on file exception break download!
            BundleUtils.logError(ex.getMessage(), UpgradeChecker.class.getName());
        }

        // Also reached when ensureValid returns true, which likewise counts as valid.
        return true;
    }

    // 检查是否匹配下一次检查
    public synchronized boolean recheckIfPending() {
        // Called by DownloadProcessor when a pass finishes: clears running, then posts this
        // checker again if a run was requested meanwhile; returns whether that happened, or false
        // when no handler exists yet.
        setRunning(false);

        boolean pending = recheckPending.getAndSet(false);
        if (pending) {
            if (handler == null) {
                return false;
            }
            handler.post(this);
        }

        return pending;
    }
}
