package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrolor.safelottery.R;
import com.ralrolor.safelottery.bean.CZViewResultPageBean;

/**
 * 单场开奖结果: one row per match of a result page, with the half-time score and the SP when the
 * match has one.
 */
public class BDJCLotteryParser {

	public static View buildResultPageView(Context context, CZViewResultPageBean bean, String lotteryId, String info) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.zch_bdrq_result_item, null);
		TextView noText = (TextView) rowView.findViewById(R.id.no_text);
		TextView teamText = (TextView) rowView.findViewById(R.id.team_text);
		TextView resultText = (TextView) rowView.findViewById(R.id.touzhu_text);
		noText.setText(bean.playType);
		String teams = bean.homePrefix + bean.homeTeam + " " + bean.vsText + " " + bean.guestPrefix + bean.guestTeam;
		if (!TextUtils.isEmpty(bean.halfHome) || !TextUtils.isEmpty(bean.halfGuest)) {
			teams += " (" + bean.halfHome + ":" + bean.halfGuest + ")";
		}
		teamText.setText(teams);
		String result = bean.result;
		if (bean.hasSp) {
			result += "  SP " + bean.sp;
		}
		if (!TextUtils.isEmpty(info)) {
			result = info + " " + result;
		}
		resultText.setText(result);
		return rowView;
	}
}
