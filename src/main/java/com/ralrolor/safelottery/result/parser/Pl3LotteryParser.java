/*
 * Draws a "#"-grouped draw as ball views in an AutoWrapView, either plain or with the numbers a
 * ticket matched marked. parseResultMap stores the group count under "len" and each group under
 * its index. fillMatchedView picks its rule from playCode. "01" matches by position, and "02" to
 * "04" match any of the first three ticket entries. Any other code adds nothing.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 排3开奖结果
 */
public class Pl3LotteryParser {

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		// The count is parsed back from the text parseResultMap stored, and a split ball precedes
		// each group after the first.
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
			String[] numberStrSplit, String playCode) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		int groups = Integer.parseInt(map.get("len")[0]);
		// Group j matches only numberStrSplit[j], so the ticket needs an entry for each group. For
		// draw "1#2#3" and ticket {"1","9","3"}, 1 and 3 are highlighted and 2 is not.
		if (playCode.equals("01")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				if (j > 0) {
					View splitBallView = ViewUtils.createSplitBall(context);
					autoWrapView.addView(splitBallView);
				}
				for (int i = 0; i < ballNumbers.length; i++) {
					if (numberStrSplit[j].equals(ballNumbers[i])) {
						View ballView = ViewUtils.createBall(context, ballNumbers[i], "red", "");
						autoWrapView.addView(ballView);
					} else {
						View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
						autoWrapView.addView(ballView);
					}
				}
			}
		} else if (playCode.equals("02") || playCode.equals("03") || playCode.equals("04")) {
			// A drawn number counts if it equals any of the first three ticket entries, in any
			// position, so the ticket needs at least three entries. No split balls are added on
			// this path.
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				for (int i = 0; i < ballNumbers.length; i++) {
					int matched = 0;
					for (int k = 0; k < 3; k++) {
						if (numberStrSplit[k].equals(ballNumbers[i])) {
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
		}
	}

	/**
	 * Returns null for a string with "-" or an empty string. Otherwise "len" holds the group count
	 * as text, and keys "0", "1", and so on hold each group split on ",".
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
