/*
 * Draws a ticket and a draw result as ball views in an AutoWrapView, for a format with a red
 * section and a blue section. buildTicketView lays out the ticket's own picks. fillResultView and
 * fillMatchedView pass the draw string to parseResultMap, which splits it into "red" and "blue"
 * arrays, and append one ball per number to a view the caller supplies. fillMatchedView also
 * checks each drawn number against the ticket picks. It passes the colour in the third createBall
 * argument when the number was picked and in the fourth when it was not.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 大乐透开奖结果
 */
public class DltLotteryParser {

	/**
	 * The last two entries become blue balls and every earlier entry a red ball, so a non-null
	 * array needs at least two entries. With seven entries, indexes 0–4 are red and 5–6 are blue.
	 */
	public static AutoWrapView buildTicketView(Context context, String[] numberStrSplit) {
		AutoWrapView autoWrapView = ViewUtils.createAgentSchemeLayout(context);
		if (numberStrSplit != null) {

			for (int i = 0; i < numberStrSplit.length - 2; i++) {
				View ballView = ViewUtils.createBall(context, numberStrSplit[i], "red", "");
				autoWrapView.addView(ballView);
			}
			View blueBallView = ViewUtils.createBall(context, numberStrSplit[numberStrSplit.length - 2], "blue", "");
			autoWrapView.addView(blueBallView);

			blueBallView = ViewUtils.createBall(context, numberStrSplit[numberStrSplit.length - 1], "blue", "");
			autoWrapView.addView(blueBallView);
		}
		autoWrapView.setSpacing(2);
		return autoWrapView;
	}

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult) {
		// 00,04,13,20,23#01,02
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		// A draw string that holds "-" or is empty gives null, and the view is left untouched.
		if (map == null) {
			return;
		}
		String[] redNumbers = map.get("red");
		String[] blueNumbers = map.get("blue");
		if (redNumbers != null) {
			for (int i = 0; i < redNumbers.length; i++) {
				View ballView = ViewUtils.createBall(context, redNumbers[i], "", "red");
				autoWrapView.addView(ballView);
			}
		}
		if (blueNumbers != null) {
			for (int i = 0; i < blueNumbers.length; i++) {
				View ballView = ViewUtils.createBall(context, blueNumbers[i], "", "blue");
				autoWrapView.addView(ballView);
			}
		}
	}

	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit) {
		// 00,04,13,20,23#01,02
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		String[] redNumbers = map.get("red");
		String[] blueNumbers = map.get("blue");
		if (redNumbers != null) {
			for (int i = 0; i < redNumbers.length; i++) {
				int matched = 0;
				// Red numbers are checked only against the ticket entries before the last two.
				// equals is an exact string match, so "4" and "04" do not count as the same
				// number.
				for (int j = 0; j < numberStrSplit.length - 2; j++) {
					if (numberStrSplit[j].equals(redNumbers[i])) {
						matched++;
					}
				}
				if (matched > 0) {
					View ballView = ViewUtils.createBall(context, redNumbers[i], "red", "");
					autoWrapView.addView(ballView);
				} else {
					View ballView = ViewUtils.createBall(context, redNumbers[i], "", "red");
					autoWrapView.addView(ballView);
				}
			}
			// parseResultMap sets both keys or neither, so blue balls are still drawn whenever red
			// ones were.
			if (blueNumbers != null) {
				for (int i = 0; i < blueNumbers.length; i++) {
					int matched = 0;
					// Blue numbers are checked only against the ticket's last two entries.
					for (int j = numberStrSplit.length - 2; j < numberStrSplit.length; j++) {
						if (numberStrSplit[j].equals(blueNumbers[i])) {
							matched++;
						}
					}
					if (matched > 0) {
						View ballView = ViewUtils.createBall(context, blueNumbers[i], "blue", "");
						autoWrapView.addView(ballView);
					} else {
						View ballView = ViewUtils.createBall(context, blueNumbers[i], "", "blue");
						autoWrapView.addView(ballView);
					}
				}
			}
		}
	}

	/**
	 * Returns null for a string with "-" or an empty string; a null string throws on contains.
	 * Otherwise the string is split on "#". Exactly two parts give "red" from the first part and
	 * "blue" from the second, each split on ",". Any other count, such as a string with no "#",
	 * gives an empty map, and callers then draw nothing.
	 */
	private static HashMap<String, String[]> parseResultMap(String lotteryResult) {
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
