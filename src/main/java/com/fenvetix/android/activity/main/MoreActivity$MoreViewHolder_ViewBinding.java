/*
 * Fills a MoreViewHolder's four view fields from its row view, and each lookup throws if its id is
 * missing or has the wrong type.
 */
package com.fenvetix.android.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class MoreActivity$MoreViewHolder_ViewBinding implements Unbinder {
    public MoreActivity$MoreViewHolder_ViewBinding(MoreActivity.MoreViewHolder target, View source) {
        // Icon, title, status and badge views must all exist in the row layout that
        // MoreAdapter.onCreateViewHolder inflates.
        target.leftIcon = Utils.findRequiredViewAsType(source, R.id.leftIcon, "field 'leftIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.rightStatus = Utils.findRequiredViewAsType(source, R.id.rightStatus, "field 'rightStatus'", ImageView.class);
        target.newBus = Utils.findRequiredViewAsType(source, R.id.newBus, "field 'newBus'", ImageView.class);
    }

    /**
     * Clears nothing, so the holder keeps its view references.
     */
    @Override
    public void unbind() {
    }
}
