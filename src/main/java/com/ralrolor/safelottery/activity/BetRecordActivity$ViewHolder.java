package com.ralrolor.safelottery.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views in the row tag so recycled rows skip findViewById.
 */
class BetRecordActivity$ViewHolder {
	ImageView icon;
	TextView nameView;
	TextView issueView;
	TextView timeView;
	TextView moneyView;
	TextView rewardView;
	TextView resultView;
	TextView timeTitleView;
}
