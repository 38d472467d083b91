package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

/**
 * Fills the target's view fields from the views found by id under source. This must run before the
 * item reads itemView, sumView, rectView or textView.
 */
public class WalletProgressHintItem_ViewBinding implements Unbinder {
    public WalletProgressHintItem_ViewBinding(WalletProgressHintItem target, View source) {
        target.itemView = Utils.findOptionalViewAsType(source, R.id.itemView, "field 'itemView'", LinearLayout.class);
        target.sumView = Utils.findOptionalViewAsType(source, R.id.sumView, "field 'sumView'", TextView.class);
        target.rectView = Utils.findOptionalViewAsType(source, R.id.rectView, "field 'rectView'", View.class);
        target.textView = Utils.findOptionalViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    }

    /**
     * Nothing is cleared here, so the target keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
