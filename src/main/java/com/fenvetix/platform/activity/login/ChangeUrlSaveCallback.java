package com.fenvetix.platform.activity.login;

import android.view.View;

/**
 * The save button of ChangeUrlOfServerActivity: stores the server URLs that are switched on.
 */
public class ChangeUrlSaveCallback implements View.OnClickListener {

    public final ChangeUrlOfServerActivity activity;

    public ChangeUrlSaveCallback(ChangeUrlOfServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChangeUrlOfServerActivity.saveServerUrls(activity);
    }
}
