/*
 * Assigns AuthorityServiceActivity's SMS and contacts row fields by looking up each required id in
 * the root view as a RelativeLayout. A missing or wrongly typed view makes Butter Knife throw with
 * the field named. unbind does nothing, so the activity keeps these references.
 */
package com.fenvetix.android.activity.setting.safe;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class AuthorityServiceActivity_ViewBinding implements Unbinder {
    public AuthorityServiceActivity_ViewBinding(AuthorityServiceActivity activity, View view) {
        activity.mMessageLayout = Utils.findRequiredViewAsType(view, R.id.rl_authorityservice_message, "field 'mMessageLayout'", RelativeLayout.class);
        activity.mAddressLayout = Utils.findRequiredViewAsType(view, R.id.rl_authorityservice_address, "field 'mAddressLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
