/*
 * Binds the detail screen's views: the constructor finds each view by id under source and stores
 * it, cast to its type, in the matching public field of PermissionsDetailsActivity. Butterknife's
 * findRequiredViewAsType throws if a view is absent, naming the field in the message.
 */
package com.fenvetix.android.activity.setting.safe;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class PermissionsDetailsActivity_ViewBinding implements Unbinder {
    public PermissionsDetailsActivity_ViewBinding(PermissionsDetailsActivity target, View source) {
        target.btAction = Utils.findRequiredViewAsType(source, R.id.bt_action, "field 'btAction'", Button.class);
        target.functionTitle = Utils.findRequiredViewAsType(source, R.id.tv_permissionsdetails_title, "field 'functionTitle'", TextView.class);
        target.switchState = Utils.findRequiredViewAsType(source, R.id.tv_permissionsdetails_switchstate, "field 'switchState'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.tv_permissionsdetails_authorization_content, "field 'content'", TextView.class);
        target.howOpen = Utils.findRequiredViewAsType(source, R.id.tv_how_open, "field 'howOpen'", TextView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.tv_permissionsdetails_authorization_hint, "field 'hint'", TextView.class);
    }

    /**
     * No fields are cleared here; the bound views stay on the target.
     */
    @Override
    public void unbind() {
    }

}
