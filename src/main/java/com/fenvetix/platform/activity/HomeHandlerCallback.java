package com.fenvetix.platform.activity;

import com.fenvetix.platform.common.CheckBundleTask;

/**
 * Told by CheckBundleTask when the background bundle check that BaseActivity.onStart starts has
 * finished; the check itself applies the bundles, so the screen has nothing left to do.
 */
public class HomeHandlerCallback implements CheckBundleTask.MoveCallBack {

    public final BaseActivity activity;

    public HomeHandlerCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoveFinished() {
    }
}
