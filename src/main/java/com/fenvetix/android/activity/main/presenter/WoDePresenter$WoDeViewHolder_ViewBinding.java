/*
 * Butterknife view binding for the row holder: the constructor copies four child views of an
 * inflated row into the holder's public fields, so they are set before any bind runs.
 */
package com.fenvetix.android.activity.main.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

public class WoDePresenter$WoDeViewHolder_ViewBinding implements Unbinder {
  public WoDePresenter$WoDeViewHolder_ViewBinding(WoDePresenter.WoDeViewHolder holder,
      View view) {
    // Each lookup fails with an error naming the quoted field when the id is missing or the view
    // has another type.
    holder.leftIcon = Utils.findRequiredViewAsType(view, R.id.leftIcon, "field \'leftIcon\'", ImageView.class);
    holder.title = Utils.findRequiredViewAsType(view, R.id.title, "field \'title\'", TextView.class);
    holder.detailText =
        Utils.findRequiredViewAsType(view, R.id.detailText, "field \'detailText\'", TextView.class);
    holder.newBus = Utils.findRequiredViewAsType(view, R.id.newBus, "field \'newBus\'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The bound views are left on the holder.
  }
}
