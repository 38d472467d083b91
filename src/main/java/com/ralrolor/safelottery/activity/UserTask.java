/*
 * Refreshes the logged-in account in the background for UserHomeActivity. onPreExecute swaps the
 * refresh button for a spinner and opens a cancelable progress dialog. doInBackground sends the
 * account request and replaces GetString.currentUser with the parsed reply. onPostExecute then
 * restores the button, dismisses the dialog and redraws the balance.
 */
package com.ralrolor.safelottery.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.ralrolor.safelottery.parser.Parser;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryUtil;
import com.ralrolor.safelottery.util.MethodUtils;

class UserTask extends AsyncTask<Void, Void, Object> {
	private ProgressDialog progressDialog;
	final UserHomeActivity activity;
	
	UserTask(final UserHomeActivity activityP) {
		this.activity = activityP;
	}
	
	@Override
	protected Object doInBackground(final Void... params) {
		return fetchAccount();
	}

	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute((Integer) result);

		activity.refreshProgressBar.setVisibility(View.GONE);
		activity.refreshButton.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
		activity.updateRemainMoney();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.refreshButton.setVisibility(View.GONE);
		activity.refreshProgressBar.setVisibility(View.VISIBLE);
		progressDialog = ProgressDialog.show(activity, "", "更新账户...", true, true);
		progressDialog.show();
	}
	
	/**
	 * The message is built as type, terminal-code length, terminal code, then the trimmed user id
	 * with its own length prefix, in that order. The result is -1 on every path, so the caller
	 * sees success only through the replaced currentUser. If an exception is thrown before the
	 * parse, including when there is no current user, it is printed and currentUser stays
	 * unchanged.
	 */
	private static Integer fetchAccount() {
		final Integer CONNECTION_FAIL = -1;
		try {
			LotteryUtil lotteryUtil = new LotteryUtil();
			byte[] type = lotteryUtil.encodeShort(1111);
			byte[] terminalCode = GetString.terminalCode.getBytes();
			byte[] terminalLength = lotteryUtil.encodeByte(terminalCode.length);
			byte[] userIdByte = lotteryUtil.encodeStringWithByteLength(GetString.currentUser.userId.trim());
			byte[] msgByte = lotteryUtil.concatBytes(lotteryUtil.concatBytes(
					lotteryUtil.concatBytes(type, terminalLength),
					terminalCode), userIdByte);
			byte[] responseBytes = MethodUtils.postEncryptedBytes(msgByte);

			Parser p = new Parser();
			// The access token is read from the previous user and set on the newly parsed one, so
			// it survives the replacement.
			String accessToken = GetString.currentUser.accessToken;
			GetString.currentUser = p.parseUser(responseBytes, 0);
			GetString.currentUser.accessToken = accessToken;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CONNECTION_FAIL;
	}
	
}
