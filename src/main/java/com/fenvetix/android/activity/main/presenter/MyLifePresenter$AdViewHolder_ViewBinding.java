/*
 * Puts the ADView found under R.id.adView in the item view into an AdViewHolder's adView field,
 * failing if that view is missing or has another type; unbind clears nothing.
 */
package com.fenvetix.android.activity.main.presenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.main.view.ADView;

public class MyLifePresenter$AdViewHolder_ViewBinding implements Unbinder {
    public MyLifePresenter$AdViewHolder_ViewBinding(MyLifePresenter.AdViewHolder adViewHolder, View view) {
        adViewHolder.adView = Utils.findRequiredViewAsType(view, R.id.adView, "field 'adView'", ADView.class);
    }

    @Override
    public void unbind() {
    }
}
