package com.fenvetix.android.bll.common;

/**
 * Called from onMoveFinished only when init ran with callbackOnly true.
 */
public interface AppInit$AppInitCallBack {
    public void onInitFinished();
}
