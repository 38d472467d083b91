/*
 * Draws a ticket and a "#"-grouped draw as ball views in an AutoWrapView. parseResultMap keys each
 * group by its index and records the count under "len". fillResultView and fillMatchedView read
 * the groups back in that order and put a split ball between them. Matching is by position: a
 * number in group j is highlighted only when it equals ticket entry j.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 排5开奖结果
 */
public class Pl5LotteryParser {

	/**
	 * One red ball per entry, in order; a null array gives an empty layout that still gets spacing
	 * 2.
	 */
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
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		int groups = Integer.parseInt(map.get("len")[0]);
		for (int j = 0; j < groups; j++) {
			String[] ballNumbers = map.get(String.valueOf(j));
			if (j > 0) {
				View splitBallView = ViewUtils.createSplitBall(context);
				autoWrapView.addView(splitBallView);
			}
			for (int i = 0; i < ballNumbers.length; i++) {
				View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
				autoWrapView.addView(ballView);
			}
		}
	}

	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}

		// "len" holds the count as text, so it is parsed before the loop.
		int groups = Integer.parseInt(map.get("len")[0]);

		for (int j = 0; j < groups; j++) {
			String[] ballNumbers = map.get(String.valueOf(j));
			if (j > 0) {
				View splitBallView = ViewUtils.createSplitBall(context);
				autoWrapView.addView(splitBallView);
			}
			for (int i = 0; i < ballNumbers.length; i++) {
				// Ticket entry j must exist for every group. With draw "1#2#3#4#5" and ticket
				// {"1","0","3","0","5"}, groups 0, 2 and 4 are highlighted.
				if (numberStrSplit[j].equals(ballNumbers[i])) {
					View ballView = ViewUtils.createBall(context, ballNumbers[i], "red", "");
					autoWrapView.addView(ballView);
				} else {
					View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
					autoWrapView.addView(ballView);
				}
			}
		}
	}

	/**
	 * Returns null for a string with "-" or an empty string. An empty group between two "#", as in
	 * "1##2", still gets its own key and shows one blank ball.
	 */
	private static HashMap<String, String[]> parseResultMap(String lotteryResult) {
		if (lotteryResult.contains("-") || lotteryResult.equals("")) {
			return null;
		}
		HashMap<String, String[]> resultMap = new HashMap<String, String[]>();
		String[] groupArray = lotteryResult.split("#");
		resultMap.put("len", new String[] { "" + groupArray.length });
		for (int x = 0; x < groupArray.length; x++) {
			String[] ballNumbers = groupArray[x].split(",");
			resultMap.put(String.valueOf(x), ballNumbers);
		}
		return resultMap;
	}

}
