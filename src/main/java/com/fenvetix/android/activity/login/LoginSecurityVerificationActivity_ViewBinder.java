/*
 * Connects LoginSecurityVerificationActivity to its view binding: bind creates a
 * LoginSecurityVerificationActivity_ViewBinding from the target, finder and source, and returns
 * that object as the Unbinder.
 */
package com.fenvetix.android.activity.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginSecurityVerificationActivity_ViewBinder implements ViewBinder<LoginSecurityVerificationActivity> {
  @Override public Unbinder bind(Finder finder, LoginSecurityVerificationActivity target, Object source) {
    return new LoginSecurityVerificationActivity_ViewBinding<LoginSecurityVerificationActivity>(target, finder, source);
  }
}
