/*
 * Runs FileUpgradeManager's bundle check off the UI thread, then tells a MoveCallBack on the UI
 * thread that it has finished. Execute it with one Boolean that says whether the version changed.
 */
package com.fenvetix.platform.common;

import android.os.AsyncTask;

import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;

public class CheckBundleTask extends AsyncTask<Boolean, Void, Object> {

    private MoveCallBack callback;

    public CheckBundleTask(MoveCallBack callback) {
        this.callback = callback;
    }

    private static String applyUpgrade(Boolean... params) {
        // Only the first argument is read, so executing with no argument or with a null one throws
        // here.
        boolean versionChanged = params[0].booleanValue();
        FileUpgradeManager upgradeManager = FileUpgradeManager.getInstance();
        upgradeManager.checkBundle(versionChanged);
        return "success";
    }

    protected Object doInBackground(Boolean... params) {
        return applyUpgrade(params);
    }

    protected void onPostExecute(Object result) {
        this.callback.onMoveFinished();
    }

    /**
     * Told when CheckBundleTask has put the bundle files in place.
     */
    public interface MoveCallBack {
        void onMoveFinished();
    }
}
