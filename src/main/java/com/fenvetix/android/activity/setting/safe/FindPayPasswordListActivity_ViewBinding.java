/*
 * Assigns FindPayPasswordListActivity's two option layouts and its status label by finding their
 * required ids in the root view and casting them to LinearLayout or TextView. Butter Knife throws,
 * naming the field, if one is missing or of another type. unbind is empty, so the references stay
 * after unbinding.
 */
package com.fenvetix.android.activity.setting.safe;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class FindPayPasswordListActivity_ViewBinding implements Unbinder {
    public FindPayPasswordListActivity_ViewBinding(FindPayPasswordListActivity activity, View view) {
        activity.encryptedFind = Utils.findRequiredViewAsType(view, R.id.encrypted_find, "field 'encryptedFind'", LinearLayout.class);
        activity.authFind = Utils.findRequiredViewAsType(view, R.id.auth_find, "field 'authFind'", LinearLayout.class);
        activity.authState = Utils.findRequiredViewAsType(view, R.id.auth_state, "field 'authState'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
