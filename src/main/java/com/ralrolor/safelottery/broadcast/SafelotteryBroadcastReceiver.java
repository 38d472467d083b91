/*
 * Turns a received broadcast into a toast. The "type" extra picks either a maintenance message
 * that carries "error_code" or the raw "error_info" text. Any other type, or no type, shows
 * nothing.
 */
package com.ralrolor.safelottery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.ToastUtil;

/**
 * 广播接收器
 */
public class SafelotteryBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 广播类型
		String type = intent.getStringExtra("type");
		LogUtil.log();
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("error")) {
				// If the "error_code" extra is absent it defaults to 0, so the message then ends
				// in "(0)".
				ToastUtil.showToast(context, 
						"很抱歉,服务器维护中，请稍后再试。" + "("+intent.getIntExtra("error_code", 00)+")");
			} else if (type.equals("exception")) {
				ToastUtil.showToast(context,
						intent.getStringExtra("error_info"));
			}
		}

	}

}
