/*
 * Draws a ticket and a comma-separated draw as ball views in an AutoWrapView, for a format with a
 * single section. parseResultMap turns the draw into one "ball" array. fillResultView shows that
 * array plainly. fillMatchedView marks each drawn number the ticket also picked, using the third
 * createBall argument for a match and the fourth otherwise.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 快乐8开奖结果
 */
public class Kl8LotteryParser {

	/**
	 * Every entry but the last becomes a red ball. The last is drawn by createFeipanBall with "X"
	 * in front, so {"05","12","3"} gives two red balls and "X3".
	 */
	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {
			for (int i = 0; i < numberStrSplit.length; i++) {
				if (i < numberStrSplit.length - 1) {
					View ballView = ViewUtils.createBall(context, numberStrSplit[i], "red", "");
					autoWrapView.addView(ballView);
				} else {
					View ballView = ViewUtils.createFeipanBall(context, "X" + numberStrSplit[i]);
					autoWrapView.addView(ballView);
				}
			}
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		String[] ballNumbers = map.get("ball");
		for (int i = 0; i < ballNumbers.length; i++) {
			View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
			autoWrapView.addView(ballView);
		}
	}

	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		String[] ballNumbers = map.get("ball");
		for (int i = 0; i < ballNumbers.length; i++) {
			int matched = 0;
			// The ticket's last entry is left out of matching, because buildTicketView draws it
			// apart from the picked numbers.
			for (int j = 0; j < numberStrSplit.length - 1; j++) {
				if (numberStrSplit[j].equals(ballNumbers[i])) {
					matched++;
				}
			}
			if (matched > 0) {
				View ballView = ViewUtils.createBall(context, ballNumbers[i], "red", "");
				autoWrapView.addView(ballView);
			} else {
				View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
				autoWrapView.addView(ballView);
			}
		}
	}

	/**
	 * Returns null for a string with "-" or an empty string. Otherwise the "ball" key is always
	 * set, so callers read its array without a null check.
	 */
	private static HashMap<String, String[]> parseResultMap(String lotteryResult) {
		if (lotteryResult.contains("-") || lotteryResult.equals("")) {
			return null;
		}
		HashMap<String, String[]> resultMap = new HashMap<String, String[]>();
		String[] ballNumbers = lotteryResult.split(",");
		resultMap.put("ball", ballNumbers);
		return resultMap;
	}
}
