/*
 * Binds SmallChargeToolbar's three button containers (balance, charge and tiXian) and gives each
 * one a click listener built from this binder and the target. unbind clears the three fields but
 * leaves the listeners attached to the views.
 */
package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class SmallChargeToolbar$$ViewBinder implements ButterKnife.ViewBinder<SmallChargeToolbar> {
  public void bind(ButterKnife.Finder finder, final SmallChargeToolbar target, Object source) {
    View view;
    // Each description names the field and the click method paired with it, and findRequiredView
    // uses that description in its error when the view is missing.
    view = (View)finder.findRequiredView(source, 2131689833, "field 'balance' and method 'balanceClick'");
    target.balance = (LinearLayout)finder.castView(view, 2131689833, "field 'balance'");
    view.setOnClickListener(new BalanceClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131689835, "field 'charge' and method 'chargeClick'");
    target.charge = (LinearLayout)finder.castView(view, 2131689835, "field 'charge'");
    view.setOnClickListener(new ChargeClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131689836, "field 'tiXian' and method 'tixinClick'");
    target.tiXian = (LinearLayout)finder.castView(view, 2131689836, "field 'tiXian'");
    view.setOnClickListener(new TixianClickListener(this, target));
  }

  public void unbind(SmallChargeToolbar target) {
    target.balance = null;
    target.charge = null;
    target.tiXian = null;
  }
}
