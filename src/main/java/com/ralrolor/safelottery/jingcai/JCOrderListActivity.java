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
import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.JC_BonusForecastUtil;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.ViewUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

/**
 * Order list of the match-betting screen: the matches picked there, handed over in
 * Settings.dataMap under "selectedBean", one result row each as the play's helper draws it, and
 * the 串关 levels to check; the order is submitted from here and a paid order returns RESULT_OK.
 */
public class JCOrderListActivity extends BaseActivity {

	AutoWrapView levelLayout;
	TextView forecastText;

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
		final ArrayList selected = Settings.dataMap.get("selectedBean") != null
				? (ArrayList) Settings.dataMap.get("selectedBean") : new ArrayList();
		if (selected != null) {
			for (Object bean : selected) {
				helper.addResultItem((JCBDBean) bean, resultLayout);
			}
		}
		levelLayout = new AutoWrapView(this);
		forecastText = new TextView(this);
		ViewUtil.addLevelCheckBoxes(this, levelLayout, selectNumber, getIntent().getStringExtra("lid"), playMethod, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JC_BonusForecastUtil bets = forecast(selected, 1);
				JC_BonusForecastUtil prizes = forecast(selected, 2);
				forecastText.setText("共" + bets.bonusTotal + "注 " + bets.bonusTotal * 2 + "元"
						+ (prizes.minBonuses.isEmpty() ? "" : String.format(" 奖金%.2f~%.2f元",
								(Float) prizes.minBonuses.get(0) * 2, (Float) prizes.maxBonuses.get(0) * 2)));
			}
		});
		resultLayout.addView(levelLayout);
		resultLayout.addView(forecastText);
		Button submitButton = new Button(this);
		submitButton.setText("确认投注");
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit(selected);
			}
		});
		resultLayout.addView(submitButton);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(resultLayout);
		setContentView(scrollView);
	}

	/** The checked levels' count over every combination of the picked matches (playType 1 bets, 2 prizes). */
	final JC_BonusForecastUtil forecast(ArrayList selected, int playType) {
		JC_BonusForecastUtil util = new JC_BonusForecastUtil();
		util.playType = playType;
		util.selectionCount = selected.size();
		util.numbers = new String[selected.size()];
		for (int i = 0; i < selected.size(); i++) {
			util.numbers[i] = ((JCBDBean) selected.get(i)).description;
		}
		util.pickCounts = ViewUtil.getCheckedIds(levelLayout);
		for (int i = 0; i < util.pickCounts.length; i++) {
			util.calculate(i);
		}
		return util;
	}

	/**
	 * The picked matches as a bet of the checked levels (e.g. 2串1,3串1), counted by
	 * JC_BonusForecastUtil, paid in the wallet's lottery payment as the number lotteries are.
	 */
	final void submit(ArrayList selected) {
		if (selected.isEmpty()) {
			ToastUtil.showToast(getApplicationContext(), "至少选择2场比赛");
			return;
		}
		StringBuilder typeName = new StringBuilder();
		for (int level : ViewUtil.getCheckedIds(levelLayout)) {
			typeName.append(typeName.length() > 0 ? "," : "").append(level).append("串1");
		}
		if (typeName.length() == 0) {
			ToastUtil.showToast(getApplicationContext(), "请选择过关方式");
			return;
		}
		int bets = forecast(selected, 1).bonusTotal;
		StringBuilder numbers = new StringBuilder();
		for (Object item : selected) {
			JCBDBean bean = (JCBDBean) item;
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
		bean.typeName = typeName.toString();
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
		// A paid order clears the ordered matches' picks and goes back to the match list.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (Settings.dataMap.get("selectedBean") != null) {
				JZBetActivity.clearSelections((ArrayList) Settings.dataMap.get("selectedBean"));
			}
			setResult(RESULT_OK);
			finish();
		}
	}
}
