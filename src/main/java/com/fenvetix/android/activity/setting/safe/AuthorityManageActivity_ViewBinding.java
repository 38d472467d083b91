/*
 * Fills AuthorityManageActivity's two row fields by finding each required id in the given root
 * view as a RelativeLayout. Butter Knife throws if one is missing or of another type, naming the
 * field in its message. unbind is empty, so nothing is released.
 */
package com.fenvetix.android.activity.setting.safe;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class AuthorityManageActivity_ViewBinding implements Unbinder {
    public AuthorityManageActivity_ViewBinding(AuthorityManageActivity activity, View view) {
        activity.mAgreement = Utils.findRequiredViewAsType(view, R.id.rl_authoritymanage_agreement, "field 'mAgreement'", RelativeLayout.class);
        activity.mService = Utils.findRequiredViewAsType(view, R.id.rl_authoritymanage_service, "field 'mService'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
