package com.ralrolor.safelottery.jingcai;

import android.os.Bundle;
import android.widget.TextView;

import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.util.TimeUtils;

/**
 * Opened when a play has no open match: tells that the matches of the given issue date
 * (yyyyMMdd in "issue") are all over.
 */
public class JZFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String issue = getIntent().getStringExtra("issue");
		TextView textView = new TextView(this);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(TimeUtils.formatWeekdayFromCompactDate(issue) + " 的赛事已全部结束，暂无可投注的比赛");
		setContentView(textView);
	}
}
