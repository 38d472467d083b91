/*
 * Connects LoginUnderstandFragment to its view binding: bind creates a
 * LoginUnderstandFragment_ViewBinding from target, finder and source and returns it as the
 * Unbinder.
 */
package com.fenvetix.android.activity.login.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginUnderstandFragment_ViewBinder implements ViewBinder<LoginUnderstandFragment> {
  @Override public Unbinder bind(Finder finder, LoginUnderstandFragment target, Object source) {
    return new LoginUnderstandFragment_ViewBinding<LoginUnderstandFragment>(target, finder, source);
  }
}
