/*
 * Draws a ticket and a comma-separated draw as ball views in an AutoWrapView, padding each shown
 * number through LotteryResultUtils.padWithZero. splitNumbers turns the draw into an array, or
 * null. fillMatchedView colours a drawn number red when it matches one of the ticket's leading
 * entries. It colours it blue when it matches the ticket's last entry, and leaves it unmatched
 * otherwise.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.ViewUtils;

/**
 * 七乐彩开奖结果
 */
public class QlcLotteryParser {

	/**
	 * Every entry but the last becomes a red ball. The last becomes a blue ball only when it is
	 * not empty, so a ticket with no such pick can end with "".
	 */
	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {
			for (int i = 0; i < numberStrSplit.length - 1; i++) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(numberStrSplit[i]),
						"red", "");
				autoWrapView.addView(ballView);
			}
			if (!numberStrSplit[numberStrSplit.length - 1].equals("")) {
				View blueBallView = ViewUtils.createBall(context,
						LotteryResultUtils.padWithZero(numberStrSplit[numberStrSplit.length - 1]), "blue", "");
				autoWrapView.addView(blueBallView);
			}
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		// 11,03,20,06,28,05,25,12
		String[] ballArray = splitNumbers(lotteryResult);
		if (ballArray == null) {
			return;
		}
		for (int i = 0; i < ballArray.length; i++) {
			View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(ballArray[i]), "", "red");
			autoWrapView.addView(ballView);
		}

	}

	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit) {
		// 11,03,20,06,28,05,25,12
		String[] ballArray = splitNumbers(lotteryResult);
		if (ballArray == null) {
			return;
		}
		for (int i = 0; i < ballArray.length; i++) {
			int matched = 0;
			// Matching compares the raw strings before padding, so "3" and "03" do not count as
			// equal.
			for (int j = 0; j < numberStrSplit.length - 1; j++) {
				if (numberStrSplit[j].equals(ballArray[i])) {
					matched++;
				}
			}
			// The leading entries are checked first, so a number found both there and in the last
			// entry shows red. With ticket {"03","11","05"}, drawn 03 is red, 05 is blue and 20 is
			// unmatched.
			if (matched > 0) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(ballArray[i]), "red",
						"");
				autoWrapView.addView(ballView);
			} else if (numberStrSplit[numberStrSplit.length - 1].equals(ballArray[i])) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(ballArray[i]), "blue",
						"");
				autoWrapView.addView(ballView);
			} else {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(ballArray[i]), "",
						"red");
				autoWrapView.addView(ballView);
			}
		}
	}

	/**
	 * Gives null for a string with "-" or an empty string, and otherwise the parts between commas.
	 * A null string throws on contains.
	 */
	private static String[] splitNumbers(String lotteryResult) {
		String[] ballArray = null;
		if (!lotteryResult.contains("-") && !lotteryResult.equals("")) {
			ballArray = lotteryResult.split(",");
		}
		return ballArray;
	}
}
