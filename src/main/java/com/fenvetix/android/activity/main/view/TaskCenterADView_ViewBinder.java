/*
 * Connects TaskCenterADView to its view binding: bind creates a TaskCenterADView_ViewBinding from
 * target, finder and source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * TaskCenterADView
 */
public final class TaskCenterADView_ViewBinder implements ViewBinder<TaskCenterADView> {
  @Override public Unbinder bind(Finder finder, TaskCenterADView target, Object source) {
    return new TaskCenterADView_ViewBinding<TaskCenterADView>(target, finder, source);
  }
}
