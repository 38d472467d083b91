/*
 * Connects RalteNiaView to its view binding: bind creates a RalteNiaView_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ralteNiaView
 */
public final class RalteNiaView_ViewBinder implements ViewBinder<RalteNiaView> {
  @Override public Unbinder bind(Finder finder, RalteNiaView target, Object source) {
    return new RalteNiaView_ViewBinding<RalteNiaView>(target, finder, source);
  }
}
