/*
 * Binds WoDeHeader's child views: each required id is looked up in the inflated view and cast into
 * the header's public field. ButterKnife's required lookups throw if an id is missing or has the
 * wrong type, so the layout must contain every id listed. The photo view also gets a click
 * listener that forwards to userPhoteClick.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenvetix.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WoDeHeader_ViewBinding implements Unbinder {
  public WoDeHeader_ViewBinding(final WoDeHeader target, View view) {
    View view2 = Utils.findRequiredView(view, R.id.wodeUserPhoto, "field 'wodeUserPhoto' and method 'userPhoteClick'");
    target.wodeUserPhoto = Utils.castView(view2, R.id.wodeUserPhoto, "field 'wodeUserPhoto'", ImageView.class);
    // ButterKnife's debouncing listener ignores clicks that arrive before the previous click has
    // been handled, so the photo callback does not run twice on a double tap.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userPhoteClick(p0);
      }
    });
    // Certification ids use underscores in the layout while the fields drop them, so renaming
    // either side needs the other kept in step.
    target.progressView = Utils.findRequiredViewAsType(view, R.id.progressView, "field 'progressView'", WalletProgressViewNew.class);
    target.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
    target.balanceView = Utils.findRequiredViewAsType(view, R.id.balanceView, "field 'balanceView'", TextView.class);
    target.bottomView = Utils.findRequiredViewAsType(view, R.id.bottomView, "field 'bottomView'", LinearLayout.class);
    target.rootView = Utils.findRequiredViewAsType(view, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.arrowView = Utils.findRequiredViewAsType(view, R.id.arrowView, "field 'arrowView'", LinearLayout.class);
    target.arrowText = Utils.findRequiredViewAsType(view, R.id.arrowText, "field 'arrowText'", TextView.class);
    target.certificationlabelText = Utils.findRequiredViewAsType(view, R.id.certification_label, "field 'certificationlabelText'", TextView.class);
    target.certificationbtnText = Utils.findRequiredViewAsType(view, R.id.certification_btn, "field 'certificationbtnText'", TextView.class);
    target.shield = Utils.findRequiredViewAsType(view, R.id.shield, "field 'shield'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
