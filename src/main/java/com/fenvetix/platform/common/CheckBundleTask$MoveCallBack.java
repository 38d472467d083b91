package com.fenvetix.platform.common;

/**
 * Told when CheckBundleTask has put the bundle files in place.
 */
public interface CheckBundleTask$MoveCallBack {
    void onMoveFinished();
}
