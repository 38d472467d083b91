package com.fenvetix.platform.activity;

import android.view.View;

/**
 * Click listener for one toolbar part of a BaseActivity. The id tells which part was clicked
 * (0 navigation, 1 subtitle, 2 title, 3 action) and is handed to onNavigationClick.
 */
public class NavigationListener implements View.OnClickListener {

    public final BaseActivity activity;
    public final int id;

    public NavigationListener(BaseActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        activity.onNavigationClick(id);
    }
}
