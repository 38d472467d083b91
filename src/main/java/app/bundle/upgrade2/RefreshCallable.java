/*
 * Runs the manager's bundleLoader on the calling thread only when refreshBundle is set, and
 * returns null either way.
 */
package app.bundle.upgrade2;

import java.util.concurrent.Callable;

public class RefreshCallable implements Callable {
    public final UpgradeConfigStore manager;
    public final boolean refreshBundle;

    public RefreshCallable(UpgradeConfigStore manager, boolean refreshBundle) {
        this.manager = manager;
        this.refreshBundle = refreshBundle;
    }

    @Override
    public Object call() throws Exception {
        if (this.refreshBundle) {
            this.manager.bundleLoader.run();
        }
        return null;

    }
}
