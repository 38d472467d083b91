/*
 * Looks up the icon image and the text label inside a grid item view by id and stores them in the
 * grid holder's fields, so binding code can set them directly. Both views must exist with these
 * types or the ButterKnife helper fails; unbinding leaves the fields set.
 */
package com.fenvetix.android.activity.main.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Finds reference from '<code>icon</code>','<code>text</code>' field in '<code>GridViewHolder</code>'
 * and performs view binding at runtime.
 */
public class ZhangGuiPresenter$GridViewHolder_ViewBinding implements Unbinder {
    public ZhangGuiPresenter$GridViewHolder_ViewBinding(final ZhangGuiPresenter.GridViewHolder targetHolder, View targetView) {
        targetHolder.icon = Utils.findRequiredViewAsType(targetView, R.id.icon, "field 'icon'", ImageView.class);
        targetHolder.text = Utils.findRequiredViewAsType(targetView, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
