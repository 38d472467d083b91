package com.fenvetix.android.activity.main.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvetix.android.R;

/**
 * Binds the wallet bar's three buttons to their fields and their clicks to balanceClick,
 * chargeClick and tixinClick (the butterknife 8 form of SmallChargeToolbar$$ViewBinder).
 */
public class SmallChargeToolbar_ViewBinding implements Unbinder {
    SmallChargeToolbar target;

    public SmallChargeToolbar_ViewBinding(final SmallChargeToolbar target, View source) {
        this.target = target;
        target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", LinearLayout.class);
        target.charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'charge'", LinearLayout.class);
        target.tiXian = Utils.findRequiredViewAsType(source, R.id.tiXian, "field 'tiXian'", LinearLayout.class);
        target.balance.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.balanceClick(v);
            }
        });
        target.charge.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chargeClick(v);
            }
        });
        target.tiXian.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tixinClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        target.balance = null;
        target.charge = null;
        target.tiXian = null;
    }
}
