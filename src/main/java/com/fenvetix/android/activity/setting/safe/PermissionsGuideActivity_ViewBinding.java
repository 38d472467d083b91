/*
 * Binds the guide screen's subject and content TextViews into PermissionsGuideActivity's public
 * fields, looking each up by id under source; findRequiredViewAsType throws when one is absent.
 */
package com.fenvetix.android.activity.setting.safe;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class PermissionsGuideActivity_ViewBinding implements Unbinder {
    public PermissionsGuideActivity_ViewBinding(PermissionsGuideActivity target, View source) {
        target.subject = Utils.findRequiredViewAsType(source, R.id.tv_pg_subject, "field 'subject'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.tv_pg_content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
    }

}
