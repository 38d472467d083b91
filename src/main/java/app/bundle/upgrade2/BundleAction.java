package app.bundle.upgrade2;

import com.fenvetix.platform.core.bundle.BundleCheckSignService;
import com.fenvetix.platform.core.bundle.BundleService;

import app.tasks.Continuation;
import app.tasks.Task;

/**
 * Runs an optional task, then optionally starts a bundle update with the manager's listener and the
 * periodic sign check of the files it keeps (BundleUpgrader).
 */
public class BundleAction implements Continuation {
    public final UpgradeConfigStore manager;
    public final Runnable task;
    public final boolean refreshBundle;

    public BundleAction(UpgradeConfigStore manager, Runnable task, boolean refreshBundle) {
        this.manager = manager;
        this.task = task;
        this.refreshBundle = refreshBundle;
    }

    /**
     * The task always finishes before the update starts. The result is always null.
     */
    @Override
    public Object then(Task task) throws Exception {
        if (this.task != null) {
            this.task.run();
        }
        if (this.refreshBundle) {
            BundleService.startUpdate(this.manager.getListener());
            BundleCheckSignService.startSignCheck();
        }
        return null;
    }
}
