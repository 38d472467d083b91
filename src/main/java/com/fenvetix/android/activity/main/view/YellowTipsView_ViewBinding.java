/*
 * Binds the marquee text view and the tips layout by id into YellowTipsView's fields. Both lookups
 * are required, so the inflated layout must contain both ids.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class YellowTipsView_ViewBinding implements Unbinder {
  public YellowTipsView_ViewBinding(YellowTipsView target, View view) {
    target.mTextView = Utils.findRequiredViewAsType(view, R.id.mAlwaysMarqueeTextView, "field 'mTextView'", AlwaysMarqueeTextView.class);
    target.main_tips_layout = Utils.findRequiredViewAsType(view, R.id.main_tips_layout, "field 'main_tips_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
