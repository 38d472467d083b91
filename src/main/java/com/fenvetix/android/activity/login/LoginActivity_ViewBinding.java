/*
 * Binds LoginActivity's pager and back button by id from the given root view. findRequiredView
 * fails when a view is absent, and unbind leaves both fields set.
 */
package com.fenvetix.android.activity.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;
import com.fenvetix.android.view.viewpager.DirectionalViewPager;

public class LoginActivity_ViewBinding implements Unbinder {
    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        target.mViewPager = Utils.findRequiredViewAsType(view, R.id.loginViewPager, "field 'mViewPager'", DirectionalViewPager.class);
        target.back = Utils.findRequiredView(view, R.id.back, "field 'back'");
    }

    @Override
    public void unbind() {
    }
}
