/*
 * Sends a login request off the UI thread behind a non-cancelable progress dialog and acts on the
 * binary reply. If the reply's leading short is 2000, it parses the login record and reports the
 * user type to the listener; for user type 1 it also stores a parsed UserBean as
 * GetString.currentUser. A 3000 reply carries an error code, and codes 4 and 101 each open an
 * error dialog. Every other outcome sends the all-activity exit broadcast, including a null reply
 * or any exception.
 */
package com.ralrolor.safelottery.asynctask;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralrolor.safelottery.bean.Login;
import com.ralrolor.safelottery.bean.UserBean;
import com.ralrolor.safelottery.parser.LoginParse;
import com.ralrolor.safelottery.parser.Parser;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxyNew;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryUtil;

public class LoginTask extends AsyncTask<byte[], Void, byte[]> {

	public LoginTaskListener listener;

	Context context;

	private ProgressDialog progressDialog;

	public LoginTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = ProgressDialog.show(context, "", "正在获取彩票相关信息...", true, false);
		this.progressDialog.show();
	}

	@Override
	protected byte[] doInBackground(final byte[]... params) {
		return request(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		this.progressDialog.dismiss();
		try {
			int userType;
			if (result != null) {
				LotteryUtil lotteryUtil = new LotteryUtil();
				// 返回内容
				int method = lotteryUtil.readShort(result, 0);

				if (method == 2000) {
					// 头部内容为2000 获取响应内容长度
					int length = lotteryUtil.readInt(result, 3);
					LoginParse parse = new LoginParse();
					Login userLogin = LoginParse.parseLogin(result);
					
					userType = userLogin.userType;
					// User data starts after 11 fixed bytes plus the length read at offset 3; for
					// example, a length of 20 puts the UserBean at offset 31.
					int userLoginLength = 7 + 4 + length;
					
					if (userType == 1) {
						Parser parser = new Parser();
						UserBean userBean = Parser.parseUser(result, userLoginLength);
						// The user id and access token are taken from the login record's message
						// and session id.
						userBean.userId = userLogin.message;
						userBean.accessToken = userLogin.sessionId;
						GetString.currentUser = userBean;
					}
					
					// The listener hears every user type, including those for which no user is
					// stored.
					if (this.listener != null) {
						this.listener.onLoginResult(userType);
					}
				} else if (method == 3000) {
					// Byte 2 is a length to skip. Example: result[2] = 5 puts the error code at 8
					// and its message at 9.
					int offset = 3 + (result[2] & 0xFF);
					int errorCode = lotteryUtil.readByte(result, offset);
					String.valueOf(errorCode);
					LogUtil.d();
					lotteryUtil.readStringWithByteLength(result, offset + 1);
					LogUtil.d();
					
					// Code 4 shows the frozen-account message and code 101 the abnormal-login
					// message; confirming the second one also marks the token invalid.
					if (errorCode == 4) {
						this.showErrorDialog(2);
					} else if (errorCode == 101) {
						this.showErrorDialog(1);
					} else {
						sendExitBroadcast();
					}
				} else {
					sendExitBroadcast();
				}
			} else {
				sendExitBroadcast();
			}
		} catch (Exception e) {
			sendExitBroadcast();
			if (Settings.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Types 1 to 4 choose the message text, and any other type leaves it empty. The dialog cannot
	 * be cancelled, so only its button closes it, handled by LoginDialogListener with the same
	 * type.
	 */
	public final void showErrorDialog(int errorType) {
		String content = "";
		if (errorType == 1) {
			content = "您的登录状态异常，请重新登录";
		} else if (errorType == 2) {
			content = "账户冻结，请联系客服解决";
		} else if (errorType == 3) {
			content = "登录失败，请重新登录";
		} else if (errorType == 4) {
			content = "连接失败，请稍候再试";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(content).setCancelable(false).setPositiveButton("确定",
				new LoginDialogListener(this, errorType));
		
		builder.create().show();
	}

	/**
	 * Posts only the first argument and returns null if the post throws, which onPostExecute
	 * treats as a failed login.
	 */
	private byte[] request(byte[]... params) {
		byte[] result = null;

		try {
			result = new HttpProxyNew(context).post(params[0]);
		} catch (Exception e) {
			LogUtil.e("LoginTask---doInBackground");
		}
		return result;
	}

	private void sendExitBroadcast() {
		Intent intent = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
		intent.putExtra("action", 100);
		context.sendBroadcast(intent);
	}

	public interface LoginTaskListener {

		public void onLoginResult(int userType);

	}
}
