/*
 * Binding for ZhangGuiHeader that assigns the header's three bound view fields from the inflated
 * layout; unbind releases nothing.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class ZhangGuiHeader_ViewBinding implements Unbinder {
  public ZhangGuiHeader_ViewBinding(ZhangGuiHeader target, View source) {
    // Each lookup throws IllegalStateException when the id is missing, and the LinearLayout
    // variant also checks the view's type, so a layout lacking any of these ids fails at bind
    // time.
    target.zhangGuiHeader = Utils.findRequiredViewAsType(source, R.id.zhangGuiHeader, "field 'zhangGuiHeader'", LinearLayout.class);
    target.r01_container = Utils.findRequiredView(source, R.id.r01_container, "field 'r01_container'");
    target.default_container = Utils.findRequiredView(source, R.id.default_container, "field 'default_container'");
  }

  @Override
  public void unbind() {
  }
}
