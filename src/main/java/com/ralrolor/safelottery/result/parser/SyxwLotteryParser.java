package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

/**
 * 11选5开奖结果 (also the view of any code without its own): comma separated numbers.
 */
public class SyxwLotteryParser {

	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {
			for (int i = 0; i < numberStrSplit.length; i++) {
				View ballView = ViewUtils.createBall(context, numberStrSplit[i], "red", "");
				autoWrapView.addView(ballView);
			}
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		String[] ballNumbers = splitResult(lotteryResult);
		if (ballNumbers == null) {
			return;
		}
		for (int i = 0; i < ballNumbers.length; i++) {
			autoWrapView.addView(ViewUtils.createBall(context, ballNumbers[i], "", "red"));
		}
	}

	/** A drawn number is matched when the selection holds it, whatever its place and the play. */
	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit, String playCode) {
		String[] ballNumbers = splitResult(lotteryResult);
		if (ballNumbers == null) {
			return;
		}
		for (int i = 0; i < ballNumbers.length; i++) {
			boolean matched = false;
			for (int k = 0; k < numberStrSplit.length; k++) {
				if (ballNumbers[i].equals(numberStrSplit[k])) {
					matched = true;
				}
			}
			if (matched) {
				autoWrapView.addView(ViewUtils.createBall(context, ballNumbers[i], "red", ""));
			} else {
				autoWrapView.addView(ViewUtils.createBall(context, ballNumbers[i], "", "red"));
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
