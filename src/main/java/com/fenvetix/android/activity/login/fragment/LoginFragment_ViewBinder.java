/*
 * Connects LoginFragment to its view binding: bind creates a LoginFragment_ViewBinding from
 * target, finder and source and returns it.
 */
package com.fenvetix.android.activity.login.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginFragment_ViewBinder implements ViewBinder<LoginFragment> {
  @Override public Unbinder bind(Finder finder, LoginFragment target, Object source) {
    return new LoginFragment_ViewBinding<LoginFragment>(target, finder, source);
  }
}
