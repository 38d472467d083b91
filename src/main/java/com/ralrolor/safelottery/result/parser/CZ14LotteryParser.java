package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

/**
 * 胜负彩/任九开奖结果 (300, 303): one result (3, 1, 0) per match, comma separated.
 */
public class CZ14LotteryParser {

	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {
			for (int i = 0; i < numberStrSplit.length; i++) {
				View ballView = ViewUtils.createResultBall(context, numberStrSplit[i], "", "red");
				autoWrapView.addView(ballView);
			}
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		String[] results = splitResult(lotteryResult);
		if (results == null) {
			return;
		}
		for (int i = 0; i < results.length; i++) {
			autoWrapView.addView(ViewUtils.createResultBall(context, results[i], "", "red"));
		}
	}

	/**
	 * Match j is compared with ticket entry j, which holds the options bet on it (e.g. "31"), so
	 * the ticket needs one entry per match.
	 */
	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit) {
		String[] results = splitResult(lotteryResult);
		if (results == null) {
			return;
		}
		for (int j = 0; j < results.length; j++) {
			if (numberStrSplit[j].contains(results[j])) {
				autoWrapView.addView(ViewUtils.createResultBall(context, results[j], "red", ""));
			} else {
				autoWrapView.addView(ViewUtils.createResultBall(context, results[j], "", "blue"));
			}
		}
	}

	/** An empty or "-" result returns null. */
	private static String[] splitResult(String lotteryResult) {
		if (lotteryResult.contains("-") || lotteryResult.equals("")) {
			return null;
		}
		return lotteryResult.split(",");
	}
}
