/*
 * A ButterKnife view binder that fills the four view fields of a FaxianViewHolder from a row view
 * and clears them again. bind looks up each id in the source and casts it to the field's type. The
 * description string names the field in the error raised when a required view is missing.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.fenvetix.android.R;

public class FaxianViewHolder$$ViewBinder implements ViewBinder<FaxianViewHolder> {
    public void bind(Finder finder, FaxianViewHolder target, Object source) {
        // findRequiredView throws when the id is absent, so the row layout must contain all four
        // views.
        target.leftIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.leftIcon, "field 'leftIcon'"), R.id.leftIcon, "field 'leftIcon'");
        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
        target.detailText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.detailText, "field 'detailText'"), R.id.detailText, "field 'detailText'");
        target.newBus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.newBus, "field 'newBus'"), R.id.newBus, "field 'newBus'");
    }

    public void unbind(FaxianViewHolder target) {
        // Nulling the fields releases the row views once the holder is unbound.
        target.leftIcon = null;
        target.title = null;
        target.detailText = null;
        target.newBus = null;
    }
}
