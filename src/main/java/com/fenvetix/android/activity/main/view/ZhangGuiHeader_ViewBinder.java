/*
 * Connects ZhangGuiHeader to its view binding: bind creates a ZhangGuiHeader_ViewBinding from
 * target, finder and source and returns it.
 */
package com.fenvetix.android.activity.main.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ZhangGuiHeader
 */
public final class ZhangGuiHeader_ViewBinder implements ViewBinder<ZhangGuiHeader> {
  @Override public Unbinder bind(Finder finder, ZhangGuiHeader target, Object source) {
    return new ZhangGuiHeader_ViewBinding<ZhangGuiHeader>(target, finder, source);
  }
}
