package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

/**
 * Binds the four row views of FaxianViewHolder (the lines of its $$ViewBinder, for butterknife 8).
 */
public class FaxianViewHolder_ViewBinding implements Unbinder {
    private FaxianViewHolder target;

    public FaxianViewHolder_ViewBinding(FaxianViewHolder target, View source) {
        this.target = target;
        target.leftIcon = Utils.findRequiredViewAsType(source, R.id.leftIcon, "field 'leftIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.detailText = Utils.findRequiredViewAsType(source, R.id.detailText, "field 'detailText'", TextView.class);
        target.newBus = Utils.findRequiredViewAsType(source, R.id.newBus, "field 'newBus'", ImageView.class);
    }

    @Override
    public void unbind() {
        target.leftIcon = null;
        target.title = null;
        target.detailText = null;
        target.newBus = null;
        target = null;
    }
}
