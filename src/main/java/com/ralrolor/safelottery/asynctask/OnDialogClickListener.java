/*
 * Callback pair for a dialog's confirm and cancel choices.
 */
package com.ralrolor.safelottery.asynctask;

public interface OnDialogClickListener {
	
	public void onConfirm();
	
	public void onCancel();
	
}
