package com.ralrolor.safelottery.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

class LotteryResultHistoryActivity$ViewHolder {
	LinearLayout resultLayout;
	TextView timeText;
	TextView issueText;
}
