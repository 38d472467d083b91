/*
 * Connects MainActivity to its view binding: bind creates a MainActivity_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * MainActivity
 */
public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override public Unbinder bind(Finder finder, MainActivity target, Object source) {
    return new MainActivity_ViewBinding<MainActivity>(target, finder, source);
  }
}
