/*
 * Binds the four views of a ShengHuoFragment$ShengHuoViewHolder. bind looks up leftIcon, title,
 * detailText and newBus in the source by resource ID, casts each view to its field's type and
 * stores it on the target. unbind sets the same four fields back to null.
 */
package com.fenvetix.android.activity.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvetix.android.R;

public class ShengHuoFragment$ShengHuoViewHolder$$ViewBinder implements ButterKnife.ViewBinder<ShengHuoFragment$ShengHuoViewHolder> {
  public void bind(ButterKnife.Finder finder, final ShengHuoFragment$ShengHuoViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent rather than returning null, and the quoted
    // field name is put into that error message.
    view = (View)finder.findRequiredView(source, R.id.leftIcon, "field 'leftIcon'");
    target.leftIcon = (ImageView)finder.castView(view, R.id.leftIcon, "field 'leftIcon'");
    view = (View)finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView)finder.castView(view, R.id.title, "field 'title'");
    view = (View)finder.findRequiredView(source, R.id.detailText, "field 'detailText'");
    target.detailText = (TextView)finder.castView(view, R.id.detailText, "field 'detailText'");
    view = (View)finder.findRequiredView(source, R.id.newBus, "field 'newBus'");
    target.newBus = (ImageView)finder.castView(view, R.id.newBus, "field 'newBus'");
  }

  public void unbind(ShengHuoFragment$ShengHuoViewHolder target) {
    target.leftIcon = null;
    target.title = null;
    target.detailText = null;
    target.newBus = null;
  }
}
