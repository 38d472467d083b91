/*
 * Dispatches clicks from the user home screen by view id. A click opens the recharge, bet-record
 * or pursue-record screen, shows or hides the call panel, places a call, starts a UserTask
 * refresh, or closes the screen. Several branches also log a page-view code through
 * LklUserPvHelper.
 */
package com.ralrolor.safelottery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;
import com.ralrolor.safelottery.setttings.Settings;

class UserHomeClickListener implements OnClickListener {
	final UserHomeActivity activity;

	UserHomeClickListener(final UserHomeActivity activityP) {
		this.activity = activityP;
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.user_home_charge) {
			Intent it = new Intent();
			ComponentName cn = new ComponentName("com.fenvetix.android",
					"com.fenvetix.android.ui.wallet.Wallet_ChongZhi_OrderInput1Activity");
			it.setComponent(cn);
			it.setAction("com.fenvetix.android.lottery.recharge");
			// Request code 1 must match the check in UserHomeActivity.onActivityResult, which
			// refreshes the balance on RESULT_OK.
			activity.startActivityForResult(it, 1);
			LklUserPvHelper.recordPv(activity, "ZCH001_10");
		} else if (v.getId() == R.id.user_home_query_buy_record) {
			Bundle bundle = new Bundle();
			// The record screen receives its lottery id in a nested Bundle stored under the extra
			// key "bundle".
			bundle.putString("lid", "000");
			Intent intentRecord = new Intent(activity, BetRecordActivity.class);
			intentRecord.putExtra("bundle", bundle);
			activity.startActivity(intentRecord);
			LklUserPvHelper.recordPv(activity, "ZCH001_13");
		} else if (v.getId() == R.id.user_home_zhuihao) {
			Intent zhuihaoIntent = new Intent(activity, PursueRecordActivity.class);
			activity.startActivity(zhuihaoIntent);
			LklUserPvHelper.recordPv(activity, "ZCH001_14");
		} else if (v.getId() == R.id.user_home_zch_tell) {
			// An INVISIBLE panel matches neither branch and stays unchanged.
			if (activity.tellLayout.getVisibility() == View.VISIBLE) {
				activity.tellLayout.setVisibility(View.GONE);
			} else if (activity.tellLayout.getVisibility() == View.GONE) {
				// Animation 0 is used when opening the panel and animation 1 when the cancel
				// button closes it; closing it with a second tap on this row uses no animation.
				activity.tellLayout.setAnimation(Settings.getAnimation(activity.getApplicationContext(), 0));
				activity.tellLayout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.aboat_tell_ok) {
			// 拨打电话
			try {
				// Any exception from starting the call, such as a missing activity or permission,
				// is swallowed, and the page view below is still recorded.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "400-000-0000"));
				activity.startActivity(phoneIntent);
			} catch (Exception e) {
			}
			LklUserPvHelper.recordPv(activity, "ZCH001_15");
		} else if (v.getId() == R.id.aboat_tell_cancel) {
			activity.tellLayout.setAnimation(Settings.getAnimation(activity.getApplicationContext(), 1));
			activity.tellLayout.setVisibility(View.GONE);
		} else if (v.getId() == activity.refreshButton.getId()) {
			// The refresh button's id is read from the activity at click time, not from R; the
			// task hides the button until the fetch ends.
			new UserTask(activity).execute((Void) null);
		} else if (v.getId() == R.id.top_back_btn) {
			// The screen finishes before the broadcast carrying action extra 100 is sent;
			// LoginTask sends the same broadcast on its failure paths.
			activity.finish();
			Intent intent = new Intent("com.ralrolor.safelottery.intent.action.allactivity");
			intent.putExtra("action", 100);
			activity.sendBroadcast(intent);
		}
	}
}
