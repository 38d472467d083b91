/*
 * A single shared instance holds the latest context and a receiver that answers the Dolby ack
 * broadcast by sending an update broadcast with "enable" set to 0. The class never registers the
 * receiver itself. Two static string helpers sit alongside.
 */
package com.fenvetix.android.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvetix.android.R;
import com.fenvetix.library.util.ToastUtil;

/**
 * 检测小米手机是否开启了杜比音效，如果开启则关闭
 * com.xiaomi.action_dolby_ack
 * com.xiaomi.action_dolby_update
 */
public class XiaoMiDolbyUtil {
	
	private static final String dolbyAckAction = "com.xiaomi.action_dolby_ack";	
	private static final String dolbyUpdateAction = "com.xiaomi.action_dolby_update";
	
	public Context context;
	public DolbyBroadcastReceiver mBroadcastReceiver;		
	
	private static XiaoMiDolbyUtil instance;
	
	public class DolbyBroadcastReceiver extends BroadcastReceiver {
		
		private DolbyBroadcastReceiver() {
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String name = intent.getAction();					
			// Only the ack action triggers the disable broadcast; every other action delivered
			// here shows the closed-state toast, using the singleton's current context.
			if (dolbyAckAction.equals(name)) { 
				closeDolby();
			}else {
				ToastUtil.show(XiaoMiDolbyUtil.this.context, R.string.xiaomi_bolby_closed);
			}		
		}

	}
	
	//发送广播关闭杜比音效
	private void closeDolby() {
		Intent stateIntent = new Intent();
		stateIntent.setAction(dolbyUpdateAction);
		stateIntent.putExtra("enable", 0);
		context.sendBroadcast(stateIntent);
	}
	
	private XiaoMiDolbyUtil(Context context) {
		this.context = context;
		mBroadcastReceiver = new DolbyBroadcastReceiver();
	}
	
	public static XiaoMiDolbyUtil getInstance(Context context) {
		// Later calls keep the first instance and receiver but replace its context, so closeDolby
		// and the toast use the most recent caller's context.
		if (instance == null) {
			instance = new XiaoMiDolbyUtil(context);
		}else {
			instance.context = context;
		}
		return instance;
	}

	//按"."分段比较版本号，version不低于target时返回true
	public static boolean isVersionAtLeast(String version, String target) {
		String[] parts = version.split("\\.");
		String[] targetParts = target.split("\\.");
		int length = parts.length;
		int targetLength = targetParts.length;
		int min = Math.min(length, targetLength);
		int diff = 0;
		for (int i = 0; i < min; i++) {
			// Segments compare as integers, so "1.10" against "1.9" gives 10-9=1 and returns true;
			// a non-numeric segment throws NumberFormatException.
			int part = Integer.parseInt(parts[i]);
			int targetPart = Integer.parseInt(targetParts[i]);
			if (part != targetPart) {
				diff = part - targetPart;
				break;
			}
		}
		// A longer version with an equal prefix counts as newer and a shorter one as older,
		// so "1.2" vs "1.2.5" returns false.
		if (diff == 0) {
			diff = length - targetLength;
		}
		return diff >= 0;
	}

	//去掉空格、"-"和","
	public static String removeSeparators(String s) {
		// null yields ""; for example "1,234-5 6" becomes "123456".
		return s == null ? "" : s.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
	}

}
