/*
 * Looks up and casts three views from the inflated layout into the fragment's fields for
 * ButterKnife.bind. The toolbar is not among them, and unbind does nothing, so the fields keep
 * their references.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class BorrowMoneyWeexFragment_ViewBinding implements Unbinder {

  public BorrowMoneyWeexFragment_ViewBinding(BorrowMoneyWeexFragment target, View source) {
    // findRequiredViewAsType fails on a missing id or a wrong type, with the quoted field name in
    // its message.
    target.container = Utils.findRequiredViewAsType(source, R.id.wxcontent, "field 'container'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.loadFailText = Utils.findRequiredViewAsType(source, R.id.loadFailText, "field 'loadFailText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
