/*
 * Assigns MainActivity's tab host and pop-up message text view from the source view through
 * ButterKnife required-view lookups.
 */
package com.fenvetix.android.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.widget.LKLFragmentTabHost;

import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        // Uses the framework id android.R.id.tabhost rather than an app id, and the view found
        // must be an LKLFragmentTabHost.
        target.mTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", LKLFragmentTabHost.class);
        target.popMessageView = Utils.findRequiredViewAsType(source, R.id.popMessageView, "field 'popMessageView'", TextView.class);
    }

    /**
     * Does nothing, so both fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
