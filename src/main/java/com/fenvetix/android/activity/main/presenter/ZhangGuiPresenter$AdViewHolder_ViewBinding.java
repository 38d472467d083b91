/*
 * Binds the ad holder's adView field to the ADView with id adView inside the item view; the
 * ButterKnife helper fails if that view is missing or has another type. Unbinding does nothing.
 */
package com.fenvetix.android.activity.main.presenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.view.ADView;

/**
 * Finds reference from '<code>adView</code>' field in '<code>AdViewHolder</code>' and performs
 * view binding at runtime.
 */
public class ZhangGuiPresenter$AdViewHolder_ViewBinding implements Unbinder {
    public ZhangGuiPresenter$AdViewHolder_ViewBinding(final ZhangGuiPresenter.AdViewHolder targetHolder, View targetView) {
        targetHolder.adView = Utils.findRequiredViewAsType(targetView, R.id.adView, "field 'adView'", ADView.class);
    }

    @Override
    public void unbind() {
    }
}
