/*
 * Assigns MoreActivity's moreRecyclerView from the source view, and the lookup throws if the id is
 * missing or the view is not an LKLRecyclerView.
 */
package com.fenvetix.android.activity.main;

import android.view.View;

import butterknife.Unbinder;

import com.fenvetix.android.R;
import com.fenvetix.koalaui.widget.recyclerview.LKLRecyclerView;

import butterknife.internal.Utils;

public class MoreActivity_ViewBinding implements Unbinder {
    public MoreActivity_ViewBinding(MoreActivity target, View source) {
        target.moreRecyclerView = Utils.findRequiredViewAsType(source, R.id.moreRecyclerView, "field 'moreRecyclerView'", LKLRecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
