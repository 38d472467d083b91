/*
 * Connects YellowTipsView to its view binding: bind creates a YellowTipsView_ViewBinding from
 * target, finder and source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * yellowTipsView
 */
public final class YellowTipsView_ViewBinder implements ViewBinder<YellowTipsView> {
  @Override public Unbinder bind(Finder finder, YellowTipsView target, Object source) {
    return new YellowTipsView_ViewBinding<YellowTipsView>(target, finder, source);
  }
}
