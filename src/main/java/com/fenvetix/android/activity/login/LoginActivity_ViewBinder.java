/*
 * Connects LoginActivity to its view binding: bind builds a LoginActivity_ViewBinding from target,
 * finder and source and returns it.
 */
package com.fenvetix.android.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    return new LoginActivity_ViewBinding<LoginActivity>(target, finder, source);
  }
}
