package com.fenvetix.platform.common;

import android.os.AsyncTask;

import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;

public class CheckBundleTask extends AsyncTask {

    private CheckBundleTask$MoveCallBack callback;

    public CheckBundleTask(CheckBundleTask$MoveCallBack callback) {
        this.callback = callback;
    }

    private static String applyUpgrade(Boolean... params) {
        boolean flag = params[0].booleanValue();
        FileUpgradeManager upgradeManager = FileUpgradeManager.getInstance();
        upgradeManager.checkBundle(flag);
        return "success";
    }

    protected Object doInBackground(Object... params) {
        return applyUpgrade((Boolean[]) params);
    }

    protected void onPostExecute(Object result) {
        this.callback.onMoveFinished();
    }
}
