package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.Utils;

public class WalletProgressViewNew_ViewBinding implements Unbinder {
    /**
     * Fills hintContent and progressContent by id. setData uses both fields, so this has to run
     * before setData is called.
     */
    public WalletProgressViewNew_ViewBinding(WalletProgressViewNew target, View source) {
        target.hintContent = Utils.findOptionalViewAsType(source, R.id.hintContent, "field 'hintContent'", LinearLayout.class);
        target.progressContent = Utils.findOptionalViewAsType(source, R.id.progressContent, "field 'progressContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
