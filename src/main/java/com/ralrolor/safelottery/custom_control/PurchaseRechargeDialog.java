package com.ralrolor.safelottery.custom_control;

import android.content.Context;

/**
 * Shown when the account balance does not cover a purchase: tells the amount still missing.
 * Confirm closes it and calls the listener, as in {@link NormalAlertDialog}.
 */
public class PurchaseRechargeDialog extends NormalAlertDialog {

	public PurchaseRechargeDialog(Context context) {
		super(context, "余额不足", null);
	}

	public void setRechargeAmount(double amount) {
		message = String.format("您的余额不足，还需充值%.2f元", amount);
	}
}
