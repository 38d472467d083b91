/*
 * Finds container, progressBar and loadFailText by id and writes them into the fragment's public
 * fields. findRequiredViewAsType throws when a view is missing or has the wrong type, so a bad
 * layout fails at bind time. unbind sets all three fields back to null.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class WeexFragment_ViewBinding implements Unbinder {
    private WeexFragment target;

    public WeexFragment_ViewBinding(WeexFragment target, View source) {
        this.target = target;
        target.container = Utils.findRequiredViewAsType(source, R.id.wxcontent, "field 'container'", ConstraintLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.loadFailText = Utils.findRequiredViewAsType(source, R.id.loadFailText, "field 'loadFailText'", TextView.class);
    }

    @Override
    public void unbind() {
        WeexFragment target = this.target;
        target.container = null;
        target.progressBar = null;
        target.loadFailText = null;
    }
}
