package com.fenvetix.platform.activity;

/**
 * Host of pages that move on through it: a page's notifySwitch reaches the host, which shows the
 * next page.
 */
public interface ActivityCallback extends BaseFragement.BaseFragementSwitchCallBack {

    void showFragment(BaseFragement fragment);

    @Override
    default void onSwitch(BaseFragement fragement) {
        showFragment(fragement);
    }
}
