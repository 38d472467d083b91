package com.fenvetix.platform.activity;

public interface BaseFragement$BaseFragementSwitchCallBack {

    /**
     * Receives the fragment given to notifySwitch, only while set as switchCallBack.
     */
    public abstract void onSwitch(BaseFragement fragement);
}
