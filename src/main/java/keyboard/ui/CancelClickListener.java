/*
 * Click handler that finishes the given CKbdForPayActivity with result code 3.
 */
package keyboard.ui;

import android.view.View;

import cn.zalreria.iprotect.plugin.CKbdForPayActivity;

public class CancelClickListener implements View.OnClickListener {

	public final CKbdForPayActivity activity;

	public CancelClickListener(CKbdForPayActivity pay) {
		activity = pay;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(3);
		activity.finish();
	}

}
