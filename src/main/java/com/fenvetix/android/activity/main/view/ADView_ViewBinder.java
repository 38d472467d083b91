/*
 * Connects ADView to its view binding: bind creates an ADView_ViewBinding from target, finder and
 * source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ADView
 */
public final class ADView_ViewBinder implements ViewBinder<ADView> {
  @Override public Unbinder bind(Finder finder, ADView target, Object source) {
    return new ADView_ViewBinding<ADView>(target, finder, source);
  }
}
