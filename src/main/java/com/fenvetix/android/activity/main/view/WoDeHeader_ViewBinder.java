/*
 * Connects WoDeHeader to its view binding: bind creates a WoDeHeader_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * WoDeHeader
 */
public final class WoDeHeader_ViewBinder implements ViewBinder<WoDeHeader> {
  @Override public Unbinder bind(Finder finder, WoDeHeader target, Object source) {
    return new WoDeHeader_ViewBinding<WoDeHeader>(target, finder, source);
  }
}
