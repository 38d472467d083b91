package com.ralrolor.safelottery.kind;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetix.library.util.ToastUtil;
import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.base.BaseLotteryActivity;
import com.ralrolor.safelottery.bean.LklBuyLotteryBean;
import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.setttings.Settings;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.LotteryId;
import com.ralrolor.safelottery.util.MethodUtils;
import com.ralrolor.safelottery.util.NumeralLotteryUtil;
import com.ralrolor.safelottery.util.NumeralMethodUtil;
import com.ralrolor.safelottery.util.ViewUtil;
import com.ralrolor.safelottery.util.XmlUtil;

import java.util.ArrayList;

/**
 * Betting screen of a number lottery: one row of balls per zone, each row with its first number,
 * its count, its ball colour and how many balls a bet takes from it. The bottom bar clears, picks
 * at random and submits; the count shows the bets the selection makes at 2 yuan a bet.
 */
public abstract class NumberLotteryActivity extends BaseLotteryActivity implements View.OnClickListener {

	/** Rows as {first number, count, ball colour, balls per bet}. */
	protected abstract int[][] rows();

	protected final ArrayList<AutoWrapView> rowViews = new ArrayList<AutoWrapView>();

	protected String lotteryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lotteryId = getIntent().getStringExtra("lid");
		titleText.setText(LotteryId.getLotteryName(lotteryId));
		topMenuButton.setVisibility(View.GONE); // no word nor action on the number screens
		randomButton.setText("机选");
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		String currentIssue = Settings.getCurrentIssue(lotteryId);
		if (currentIssue != null) {
			TextView issue = new TextView(this);
			issue.setText("第" + currentIssue + "期 截止 " + Settings.formatEndTime(Settings.getEndTime(lotteryId)));
			content.addView(issue);
		}
		int[][] rows = rows();
		for (int r = 0; r < rows.length; r++) {
			AutoWrapView row = new AutoWrapView(this);
			for (int k = rows[r][0]; k < rows[r][0] + rows[r][1]; k++) {
				CheckBox ball = XmlUtil.createBallCheckBox(this, rows[r][2]);
				ball.setText(label(r, k));
				ball.setId(k);
				ball.setOnClickListener(this);
				row.addView(ball);
			}
			rowViews.add(row);
			content.addView(row);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setcViewLinearlayout(scroll);
		initBaseViews();
		showBets();
	}

	/** Text of a ball; numbers of rows longer than ten are padded to two digits. */
	protected String label(int row, int number) {
		return rows()[row][1] > 10 && number < 10 ? "0" + number : String.valueOf(number);
	}

	/** Bets the selection makes: the product over the rows of the ways to take a bet's balls. */
	public long betCount() {
		int[][] rows = rows();
		long bets = 1;
		for (int r = 0; r < rows.length; r++) {
			int checked = ViewUtil.getCheckedIds(rowViews.get(r)).length;
			if (checked < rows[r][3]) {
				return 0;
			}
			bets *= MethodUtils.binomialCoefficient(checked, rows[r][3]);
		}
		return bets;
	}

	private void showBets() {
		long bets = betCount();
		selectedCountText.setText("共" + bets + "注 " + bets * 2 + "元");
	}

	@Override
	public void onClick(View view) {
		showBets();
	}

	@Override
	public void bottom_clear(View view) {
		NumeralMethodUtil.resetViews(rowViews, new int[rowViews.size()]);
		showBets();
	}

	@Override
	public void bottom_random(View view) {
		int[][] rows = rows();
		for (int r = 0; r < rows.length; r++) {
			NumeralLotteryUtil.showRandomNumbers(rowViews.get(r), rows[r][1], rows[r][3]);
		}
		showBets();
	}

	/** The selection: rows split by |, the balls of a row joined by commas. */
	public String selectedNumbers() {
		StringBuilder numbers = new StringBuilder();
		for (AutoWrapView row : rowViews) {
			if (numbers.length() > 0) {
				numbers.append('|');
			}
			numbers.append(ViewUtil.getCheckedTexts(row));
		}
		return numbers.toString();
	}

	@Override
	public void bottom_submit(View view) {
		long bets = betCount();
		if (bets == 0) {
			ToastUtil.showToast(getApplicationContext(), "请至少选择一注");
		} else {
			// The purchase is paid in the wallet's lottery payment, as the agent screen's is.
			String lotteryName = LotteryId.getLotteryName(lotteryId);
			String issue = Settings.getCurrentIssue(lotteryId);
			String totalMoney = String.valueOf(bets * 2);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.fenvetix.android", "com.fenvetix.android.external.PaymentForLotteryActivity"));
			Bundle bundle = new Bundle();
			bundle.putString("lotteryName", lotteryName);
			bundle.putString("issue", issue + "期");
			bundle.putString("betNumSum", bets + "注");
			bundle.putString("pursue", "0期");
			bundle.putString("multiple", "1倍");
			bundle.putString("totalMoney", totalMoney);
			intent.putExtra("lotteryParams", bundle);
			LklBuyLotteryBean bean = new LklBuyLotteryBean();
			bean.lotteryID = 1520;
			bean.lotteryName = lotteryName;
			bean.ver = GetString.versionName;
			bean.typeName = "普通投注";
			bean.typeCode = lotteryId;
			bean.issue = issue;
			bean.zhs = (int) bets;
			bean.totalCost = totalMoney;
			bean.mNumber = selectedNumbers();
			bean.multiple = "1";
			intent.putExtra("LklBuyLotteryBean", bean);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A paid purchase clears the selection for the next one.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			bottom_clear(null);
			ToastUtil.showToast(getApplicationContext(), getString(R.string.lottery_buy_done));
		}
	}
}
