/*
 * Assigns GuideActivity's pager and dot row fields from a view hierarchy; both lookups are
 * required, so a layout missing either id fails at binding time.
 */
package com.fenvetix.android.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class GuideActivity_ViewBinding implements Unbinder {
    public GuideActivity_ViewBinding(GuideActivity target, View view) {
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.activity_guide_viewpager, "field 'viewPager'", ViewPager.class);
        target.dotLinear = Utils.findRequiredViewAsType(view, R.id.activity_guide_dot_linear, "field 'dotLinear'", LinearLayout.class);
    }

    /**
     * Leaves both fields pointing at their views.
     */
    @Override
    public void unbind() {
    }
}
