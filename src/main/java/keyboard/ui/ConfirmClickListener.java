/*
 * Click handler that sets result code 110 on the given CKbdForPayActivity and finishes it, so the
 * launching activity receives that code.
 */
package keyboard.ui;

import android.view.View;

import cn.zalreria.iprotect.plugin.CKbdForPayActivity;

public class ConfirmClickListener implements View.OnClickListener {

	public final CKbdForPayActivity activity;

	public ConfirmClickListener(CKbdForPayActivity pay) {
		activity = pay;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(110);
		activity.finish();
	}

}
