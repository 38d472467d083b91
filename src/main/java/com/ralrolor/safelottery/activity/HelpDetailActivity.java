package com.ralrolor.safelottery.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Play rules of a lottery screen, chosen by the "kind" extra its help button sends.
 */
public class HelpDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int kind = getIntent().getIntExtra("kind", 0);
		TextView textView = new TextView(this);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(helpText(kind));
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}

	static String helpText(int kind) {
		switch (kind) {
		case 21:
			return "竞彩足球：选择至少2场比赛，按玩法（让球胜平负、全场比分、总进球数）对每场比赛选择投注选项，"
					+ "所选场次全部猜中即中奖，奖金按投注时的赔率计算。";
		case 24:
			return "冠军：从参赛球队中选择一支或多支球队，竞猜最终获得冠军的球队，每注2元，奖金按所选球队的赔率计算。";
		case 25:
			return "冠亚军：从可投注的球队组合中选择一组或多组，竞猜最终的冠军和亚军，每注2元，奖金按所选组合的赔率计算。";
		default:
			return "";
		}
	}
}
