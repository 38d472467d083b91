/*
 * Draws a ticket and a two-section draw as ball views in an AutoWrapView, padding each shown
 * number through LotteryResultUtils.padWithZero. parseResultMap splits the draw into "red" and
 * "blue" arrays, and fillResultView shows them plainly. fillMatchedView marks red numbers found
 * among the ticket's leading entries and blue numbers equal to its last entry. It passes the
 * colour in the third createBall argument for a match and in the fourth otherwise.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.LotteryResultUtils;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 双色球开奖结果
 */
public class SsqLotteryParser {

	/**
	 * The last entry is the one blue ball and every earlier entry a red ball, so a non-null array
	 * needs at least one entry.
	 */
	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {
			for (int i = 0; i < numberStrSplit.length - 1; i++) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(numberStrSplit[i]),
						"red", "");
				autoWrapView.addView(ballView);
			}
			View blueBallView = ViewUtils.createBall(context,
					LotteryResultUtils.padWithZero(numberStrSplit[numberStrSplit.length - 1]), "blue", "");
			autoWrapView.addView(blueBallView);
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		String[] redNumbers = map.get("red");
		String[] blueNumbers = map.get("blue");
		// The array is null when the draw did not split into exactly two parts on "#", and then
		// nothing is shown.
		if (redNumbers != null) {
			for (int i = 0; i < redNumbers.length; i++) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(redNumbers[i]), "",
						"red");
				autoWrapView.addView(ballView);
			}
		}
		if (blueNumbers != null) {
			for (int i = 0; i < blueNumbers.length; i++) {
				View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(blueNumbers[i]), "",
						"blue");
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
		String[] redNumbers = map.get("red");
		String[] blueNumbers = map.get("blue");
		if (redNumbers != null) {
			for (int i = 0; i < redNumbers.length; i++) {
				int matched = 0;
				// Compares the raw strings before padding, so "6" and "06" do not match. The last
				// ticket entry, which buildTicketView shows as the blue ball, is left out.
				for (int j = 0; j < numberStrSplit.length - 1; j++) {
					if (numberStrSplit[j].equals(redNumbers[i])) {
						matched++;
					}
				}
				if (matched > 0) {
					View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(redNumbers[i]),
							"red", "");
					autoWrapView.addView(ballView);
				} else {
					View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(redNumbers[i]), "",
							"red");
					autoWrapView.addView(ballView);
				}
			}
			// parseResultMap sets both keys or neither, so blue balls are drawn whenever red ones
			// are.
			if (blueNumbers != null) {
				for (int i = 0; i < blueNumbers.length; i++) {
					// Only the ticket's last entry is compared, so a ticket ending in "12"
					// highlights a drawn blue 12.
					if (numberStrSplit[numberStrSplit.length - 1].equals(blueNumbers[i])) {
						View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(blueNumbers[i]),
								"blue", "");
						autoWrapView.addView(ballView);
					} else {
						View ballView = ViewUtils.createBall(context, LotteryResultUtils.padWithZero(blueNumbers[i]),
								"", "blue");
						autoWrapView.addView(ballView);
					}
				}
			}
		}
	}

	/**
	 * Returns null for a string with "-" or an empty string. A string that splits into exactly two
	 * parts on "#" gives "red" from the first part and "blue" from the second, each split on ",".
	 * Any other count gives an empty map.
	 */
	private static HashMap<String, String[]> parseResultMap(String lotteryResult) {
		// 00,04,13,20,23#01,02
		if (lotteryResult.contains("-") || lotteryResult.equals("")) {
			return null;
		}
		HashMap<String, String[]> resultMap = new HashMap<String, String[]>();
		String[] redBlueArray = lotteryResult.split("#");
		if (redBlueArray.length == 2) {
			String[] redNumbers = redBlueArray[0].toString().split(",");
			String[] blueNumbers = redBlueArray[1].toString().split(",");
			resultMap.put("red", redNumbers);
			resultMap.put("blue", blueNumbers);
		}
		return resultMap;
	}

}
