package com.ralrolor.safelottery.jingcai;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrolor.safelottery.activity.BaseActivity;
import com.ralrolor.safelottery.bean.JCBDBean;
import com.ralrolor.safelottery.bean.LklBuyLotteryBean;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryId;

import java.util.ArrayList;

/**
 * Order list of the match-betting screen: the matches picked there, handed over in
 * Settings.dataMap under "selectedBean", one result row each as the play's helper draws it; the
 * order is submitted from here and a paid order returns RESULT_OK.
 */
public class JCOrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String playMethod = getIntent().getStringExtra("playMethod");
		final int selectNumber = getIntent().getIntExtra("selectNumber", 0);
		LinearLayout resultLayout = new LinearLayout(this);
		resultLayout.setOrientation(LinearLayout.VERTICAL);
		TextView summaryText = new TextView(this);
		summaryText.setText("第" + getIntent().getStringExtra("issue") + "期，已选" + selectNumber + "场");
		resultLayout.addView(summaryText);

		LayoutInflater inflater = LayoutInflater.from(this);
		JCAbstractClass helper;
		if ("04".equals(playMethod)) {
			helper = new JZQCBFCLass(null, inflater);
		} else if ("02".equals(playMethod)) {
			helper = new JZJQSCLass(null, inflater, null);
		} else {
			helper = new JZSPFCLass(null, inflater);
		}
		final ArrayList selected = (ArrayList) Settings.dataMap.get("selectedBean");
		if (selected != null) {
			for (Object bean : selected) {
				helper.addResultItem((JCBDBean) bean, resultLayout);
			}
		}
		Button submitButton = new Button(this);
		submitButton.setText("确认投注");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit(selected, selectNumber);
			}
		});
		resultLayout.addView(submitButton);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(resultLayout);
		setContentView(scrollView);
	}

	/**
	 * The picked matches as one N串1 bet: a bet for each way of taking one pick per match, paid in
	 * the wallet's lottery payment as the number lotteries are.
	 */
	final void submit(ArrayList selected, int selectNumber) {
		int bets = 1;
		StringBuilder numbers = new StringBuilder();
		for (Object item : selected) {
			JCBDBean bean = (JCBDBean) item;
			bets *= bean.count;
			if (numbers.length() > 0) {
				numbers.append('/');
			}
			numbers.append(bean.note);
		}
		String lotteryId = getIntent().getStringExtra("lid");
		String issue = getIntent().getStringExtra("issue");
		String totalMoney = String.valueOf(bets * 2);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.fenvetix.android", "com.fenvetix.android.external.PaymentForLotteryActivity"));
		Bundle bundle = new Bundle();
		bundle.putString("lotteryName", LotteryId.getLotteryName(lotteryId));
		bundle.putString("issue", issue + "期");
		bundle.putString("betNumSum", bets + "注");
		bundle.putString("pursue", "0期");
		bundle.putString("multiple", "1倍");
		bundle.putString("totalMoney", totalMoney);
		intent.putExtra("lotteryParams", bundle);
		LklBuyLotteryBean bean = new LklBuyLotteryBean();
		bean.lotteryID = 1520;
		bean.lotteryName = LotteryId.getLotteryName(lotteryId);
		bean.ver = GetString.versionName;
		bean.typeName = selectNumber + "串1";
		bean.typeCode = lotteryId;
		bean.issue = issue;
		bean.zhs = bets;
		bean.totalCost = totalMoney;
		bean.mNumber = numbers.toString();
		bean.multiple = "1";
		intent.putExtra("LklBuyLotteryBean", bean);
		startActivityForResult(intent, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A paid order goes back to the match list, which then clears its picks.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
