/*
 * Singleton that periodically finds bundles in the main bundle's tree that are still unloaded and
 * reports them. schedule arms run on a three-thread executor. Each run loads the main bundle if
 * needed and rebuilds pendingBundles by recursively scanning config keys. If anything is pending,
 * it sends a copy of the list to the sign check result service, shuts the executor down, which
 * ends the periodic run, and stops the sign check.
 */
package app.bundle.upgrade2;

import com.fenvetix.platform.core.bundle.BundleCheckSignResultService;
import com.fenvetix.platform.core.bundle.BundleCheckSignService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class BundleUpgrader implements Runnable {
    public static volatile BundleUpgrader INSTANCE;
    public final ScheduledExecutorService executor = Executors
            .newScheduledThreadPool(3, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "BundleUpgrade");
                }
            });
    public final Vector<Bundle2> pendingBundles = new Vector<>();
    public int interval;
    public ScheduledFuture scheduledTask;

    public BundleUpgrader() {
        this.interval = 600;
    }

    /**
     * Returns the singleton instance.
     */
    public static BundleUpgrader getInstance() {
        if (INSTANCE == null) {
            synchronized (BundleUpgrader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BundleUpgrader();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized void schedule() {
        if (this.scheduledTask != null) {
            // cancel(true) also interrupts a run in progress, so only one periodic task is armed
            // at a time.
            this.scheduledTask.cancel(true);
            this.scheduledTask = null;
        }
        try {
            if (executor.isTerminated()) {
                return;
            }
            // The first run comes after 100 seconds, then one every interval seconds (600 by
            // default, so every ten minutes). After shutdown the executor rejects new tasks and
            // the exception is swallowed, so schedule then does nothing.
            this.scheduledTask =
                    executor.scheduleAtFixedRate(this, 100, interval, TimeUnit.SECONDS);
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void run() {
        try {
            this.pendingBundles.clear();
            Bundle2 main = UpgradeConfigStore.getInstance().getMainBundle();
            if (!main.isLoaded()) {
                main.load();
            }
            scanConfig(main);
            if (pendingBundles.size() != 0) {
                // A copy is sent so the next run's clear does not change what the service
                // received.
                BundleCheckSignResultService.sendCheckResults(new ArrayList<>(BundleUpgrader.this.pendingBundles));
                this.executor.shutdown();
                BundleCheckSignService.stopSignCheck();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void scanConfig(Bundle2 bundle) throws Exception {
        JSONObject json = new JSONObject(bundle.getConfigJson());
        JSONObject config = json.optJSONObject("config");
        Iterator keys = config.keys();
        while (keys != null && keys.hasNext()) {
            String key = (String) keys.next();
            // Children are looked up by parent tag and key. Keys with no known bundle are skipped,
            // and type-1 bundles are recursed into and never added themselves.
            Bundle2 child = UpgradeConfigStore.getInstance().findBundleInParent(bundle.tag, key);
            if (child != null) {
                if (child.getUpgradeType() == 1) {
                    scanConfig(child);
                    continue;
                }

                if (!child.isLoaded()) {
                    this.pendingBundles.add(child);
                }
            }
        }
    }
}
