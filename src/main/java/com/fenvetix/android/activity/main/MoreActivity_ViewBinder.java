/*
 * Connects MoreActivity to its view binding: bind creates a MoreActivity_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * MoreActivity
 */
public final class MoreActivity_ViewBinder implements ViewBinder<MoreActivity> {
  @Override public Unbinder bind(Finder finder, MoreActivity target, Object source) {
    return new MoreActivity_ViewBinding<MoreActivity>(target, finder, source);
  }
}
