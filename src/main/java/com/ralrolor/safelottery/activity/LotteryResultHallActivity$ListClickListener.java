package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrolor.safelottery.bean.LotteryHall;
import com.ralrolor.safelottery.setttings.LklUserPvHelper;

/**
 * Opens the history screen for the tapped row and records a page view.
 */
class LotteryResultHallActivity$ListClickListener implements AdapterView.OnItemClickListener
{

	final LotteryResultHallActivity activity;

	LotteryResultHallActivity$ListClickListener(LotteryResultHallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		LotteryHall lotteryHall = (LotteryHall)parent.getItemAtPosition(position);
		Intent intent = new Intent();

		intent.setClass(activity, LotteryResultHistoryActivity.class);
		// The history screen reads this with getStringExtra, so it arrives only if hallId is a
		// String.
		intent.putExtra("lid", lotteryHall.hallId);

		activity.startActivity(intent);
		LklUserPvHelper.recordPv(activity, "ZCH001_8");
	}
}
