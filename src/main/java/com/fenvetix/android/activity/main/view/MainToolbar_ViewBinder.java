/*
 * Creates the MainToolbar view binding, but first asks the finder for the source's context and
 * then passes that context's resources and theme along with target, finder and source.
 */
package com.fenvetix.android.activity.main.view;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * mainToolbar
 */
public final class MainToolbar_ViewBinder implements ViewBinder<MainToolbar> {
  @Override public Unbinder bind(Finder finder, MainToolbar target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new MainToolbar_ViewBinding<MainToolbar>(target, finder, source, res, theme);
  }
}
