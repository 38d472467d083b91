package com.fenvetix.platform.activity;

import app.web.WebCallbacks;

/**
 * The toolbar's sub-menu delegate for a BaseActivity, set in setContentView when the toolbar is
 * neither custom nor the support one.
 */
public class MenuPresenterCallback implements WebCallbacks {

    public final BaseActivity activity;

    public MenuPresenterCallback(BaseActivity activity) {
        this.activity = activity;
    }
}
