/*
 * Applies the bundles kept by BundleUpgradeManager on a background thread while a progress dialog
 * shows, then dismisses it and runs the caller's callback on the main thread. With no tag every
 * kept bundle is applied; with a tag only bundles whose tag matches exactly.
 */
package app.bundle.upgrade;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.bundle.upgrade2.Bundle2;
import app.util2.StringUtils2;

import com.fenvetix.android.common.DialogController;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateRunner {

    public volatile static UpdateRunner instance;
    /**
     * Cached pool: each request runs on a new or reused thread, so requests are not queued behind
     * each other.
     */
    public final ExecutorService executor;
    /**
     * Bound to the main looper so the dismissal and callback posted from the worker run on the UI
     * thread.
     */
    public final Handler mainHandler;

    public UpdateRunner() {
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static UpdateRunner getInstance() {
        if (instance == null) {
            synchronized (UpdateRunner.class) {
                if (instance == null) {
                    instance = new UpdateRunner();
                }
            }
        }
        return instance;
    }

    /**
     * Same as a tagged update with a null tag, which applies every kept bundle.
     */
    public synchronized void runUpdate(final FragmentActivity activity, final Runnable runnable) {
        runTaggedUpdate(activity, null, runnable);
    }

    /**
     * synchronized covers only showing the dialog and scheduling; the apply work runs after this
     * returns, so two calls can apply bundles at the same time.
     */
    public synchronized void runTaggedUpdate(final FragmentActivity activity, final String tag, final Runnable runnable) {
        DialogController.getInstance().showProgress(activity, "更新中...");
        Runnable runner = new Runnable() {
            public void run() {
                // Snapshot copy; it is empty when the last download was not fully successful, and
                // then only the dialog and callback happen.
                Vector<Bundle2> vector = BundleUpgradeManager.getInstance().getBundles();
                // A null or empty tag selects the apply-everything path.
                if (StringUtils2.isEmpty(tag)) {
                    for (Bundle2 bundle2 : vector) {
                        bundle2.apply();
                    }
                } else {
                    for (Bundle2 bundle2 : vector) {
                        if (StringUtils2.contentEquals(bundle2.tag, tag)) {
                            bundle2.apply();
                        }
                    }
                }
                // Reached only after every apply call returns; if apply throws, this post is
                // skipped and the dialog is not dismissed.
                mainHandler.post(new Runnable() {
                    public void run() {
                        DialogController.getInstance().dismissProgress();
                        if (runnable != null)
                            runnable.run();
                    }
                });
            }
        };

        executor.execute(runner);
    }
}
