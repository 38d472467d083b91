package com.ralrolor.safelottery.jingcai;

import com.ralrolor.safelottery.custom_control.NormalAlertDialog.OnButtonOnClickListener;

/**
 * Confirm action of the back dialog: closes the screen and drops the shared count.
 */
class JZBetActivity$3 implements OnButtonOnClickListener {
	final JZBetActivity activity;

	JZBetActivity$3(JZBetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick() {
		activity.finish();
		JZBetActivity.selectedCount = 0;
	}
}
