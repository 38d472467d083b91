/*
 * Clears the bundle root directory, then loads the given bundle and walks its tree. Each key of
 * the "config" object in a bundle's config JSON becomes a child Bundle2, built from that key and
 * its JSON entry and loaded at once. Only children whose upgrade type is 1 are descended into
 * further.
 */
package app.bundle.upgrade2;

import app.bill.util.AppUtils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class BundleInstaller implements Runnable {
    public Bundle2 bundle;

    public BundleInstaller(Bundle2 bundle) {
        this.bundle = bundle;
    }

    public final void installBundle(Bundle2 parent) throws Exception{
        JSONObject json = new JSONObject(parent.getConfigJson());
        JSONObject config = json.optJSONObject("config");
        Iterator keys = config.keys();

        while(keys != null && keys.hasNext()) {
            String key = (String)keys.next();
            Bundle2 child = new Bundle2(key, config.optJSONObject(key));
            child.load();
            // Children of any other upgrade type are loaded, but their own config is not read.
            if (child.getUpgradeType() == 1) {
                this.installBundle(child);
            }
        }

    }

    /**
     * Deletion comes first, so loading starts from an empty root. A failure after deletion is
     * logged and can leave the tree partly installed.
     */
    @Override
    public void run() {
        try {
            File rootDir = new File(BundlePaths.getInstance().rootDir);
            if(rootDir.exists()) {
                AppUtils.deleteFileRecursive(rootDir);
            }
            this.bundle.load();
            this.installBundle(this.bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
