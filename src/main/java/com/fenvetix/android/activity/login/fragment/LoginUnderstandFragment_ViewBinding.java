/*
 * Wires LoginUnderstandFragment's listView to the list view found in the given source view,
 * through ButterKnife's required-view lookup.
 */
package com.fenvetix.android.activity.login.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class LoginUnderstandFragment_ViewBinding implements Unbinder {
    public LoginUnderstandFragment_ViewBinding(LoginUnderstandFragment target, View source) {
        // Throws if the id is missing from source or the view there is not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_instance_list, "field 'listView'", ListView.class);
    }

    /**
     * Leaves the bound field in place, because nothing is cleared here.
     */
    @Override
    public void unbind() {
    }
}
