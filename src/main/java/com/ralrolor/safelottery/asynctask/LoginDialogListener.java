/*
 * Handles the single button of LoginTask's error dialog by dismissing the dialog and finishing the
 * shared MainTabActivity instance.
 */
package com.ralrolor.safelottery.asynctask;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralrolor.safelottery.activity.MainTabActivity;

class LoginDialogListener implements DialogInterface.OnClickListener {
	final LoginTask task;
	final int code;
	
	LoginDialogListener(final LoginTask taskP, final int codeP) {
		this.task = taskP;
		this.code = codeP;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Code 1 is the dialog shown for error code 101; before the activity closes, it saves
		// tokenInvalid = true in the default preferences and commits it synchronously.
		if (this.code == 1) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(task.context);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("tokenInvalid", true);
			e.commit();
		}
		dialog.dismiss();
		MainTabActivity.instance.finish();
	}

}
