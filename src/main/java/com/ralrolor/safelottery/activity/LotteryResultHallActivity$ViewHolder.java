package com.ralrolor.safelottery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches one row's child views in its tag, so recycled rows skip findViewById.
 */
class LotteryResultHallActivity$ViewHolder {
	View itemView;
	TextView typeText;
	ImageView icon;
	TextView nameText;
	TextView issueText;
	LinearLayout resultLayout;
}
