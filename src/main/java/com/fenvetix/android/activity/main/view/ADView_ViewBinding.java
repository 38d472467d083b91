/*
 * Fills ADView's dotContainer and viewPager by id from the inflated layout. The lookup throws if a
 * view is missing or has the wrong type. ButterKnife.bind in ADView.initView reaches this class by
 * its name.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.fenvetix.android.R;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

import butterknife.internal.Utils;

public class ADView_ViewBinding implements Unbinder {
    public ADView_ViewBinding(ADView view, View source) {
        view.dotContainer = Utils.findRequiredViewAsType(source, R.id.dotContainer, "field 'dotContainer'", LinearLayout.class);
        view.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", AutoScrollViewPager.class);
    }

    /**
     * Leaves both fields set; nothing is released.
     */
    @Override
    public void unbind() {
    }
}
