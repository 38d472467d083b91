package com.fenvetix.platform.common;

/**
 * Called on the main thread by CheckBundleTask once its bundle check has run.
 */
public interface CheckBundleTask$MoveCallBack {
    void onMoveFinished();
}
