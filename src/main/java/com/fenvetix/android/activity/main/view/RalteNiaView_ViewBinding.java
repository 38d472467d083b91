package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;
import com.fenvetix.android.view.viewpager.AutoScrollViewPager;

public class RalteNiaView_ViewBinding implements Unbinder {
  /**
   * findRequiredViewAsType throws if an id is missing from the inflated layout or has another
   * type. Every RalteNiaView field is set here.
   */
  public RalteNiaView_ViewBinding(RalteNiaView t, View source) {
    t.dotContainer = Utils.findRequiredViewAsType(source, R.id.dotContainer, "field 'dotContainer'", LinearLayout.class);
    t.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", AutoScrollViewPager.class);
    t.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    t.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    t.bottomAD = Utils.findRequiredViewAsType(source, R.id.pop_bottom_ad, "field 'bottomAD'", ImageView.class);
  }

  // Nothing to release
  @Override
  public void unbind() {
  }
}
