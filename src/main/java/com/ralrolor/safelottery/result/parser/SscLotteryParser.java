/*
 * Draws a ticket and a "#"-grouped draw as ball views in an AutoWrapView, with display and
 * matching rules chosen by playCode. parseResultMap stores the group count under "len" and each
 * group under its index. For playCode "30" the balls hold codes, which toSizeOddEvenText shows as
 * size or parity labels. In that mode fillMatchedView works out the code a ticket digit would give
 * and compares it with the drawn code. Other codes compare plain numbers, either by position or
 * against the ticket's last two or three entries. A code no branch names adds nothing in
 * fillMatchedView.
 */
package com.ralrolor.safelottery.result.parser;

import android.content.Context;
import android.view.View;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtils;

import java.util.HashMap;

/**
 * 时时彩开奖结果
 */
public class SscLotteryParser {

	/**
	 * One red ball per entry; a null array yields an empty layout.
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

	public static void fillResultView(Context context, AutoWrapView autoWrapView, String lotteryResult, String playCode) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		int groups = Integer.parseInt(map.get("len")[0]);
		// Code "30" shows labels instead of numbers and puts no split ball between groups. Every
		// other code shows the numbers, with a split ball before each group after the first.
		if (playCode.equals("30")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				for (int i = 0; i < ballNumbers.length; i++) {
					View ballView = ViewUtils.createBall(context, toSizeOddEvenText(ballNumbers[i]), "", "red");
					autoWrapView.addView(ballView);
				}
			}
		} else {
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

	}

	/**
	 * Maps "1" to 小 (small), "2" to 大 (big) and "3" to 单 (odd). Any other text, including "4",
	 * maps to 双 (even).
	 */
	private static String toSizeOddEvenText(String ball) {
		String strResult = "";
		if (ball.equals("1")) {
			strResult = "小";
		} else if (ball.equals("2")) {
			strResult = "大";
		} else if (ball.equals("3")) {
			strResult = "单";
		} else {
			strResult = "双";
		}
		return strResult;
	}

	public static void fillMatchedView(Context context, AutoWrapView autoWrapView, String lotteryResult,
			String[] numberStrSplit, String playCode) {
		HashMap<String, String[]> map = parseResultMap(lotteryResult);
		if (map == null) {
			return;
		}
		int groups = Integer.parseInt(map.get("len")[0]);
		if (playCode.equals("30")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				for (int i = 0; i < ballNumbers.length; i++) {
					// The ticket digit for drawn code i sits at numberStrSplit[i + 3], so the
					// ticket needs at least i + 4 entries. Both values must parse as integers, or
					// parseInt throws.
					String code_a = numberStrSplit[i + 3];
					String code_b = ballNumbers[i];

					int m = Integer.parseInt(code_a);
					int n = Integer.parseInt(code_b);
					String strResult = "";
					// Drawn codes 1 and 2 are size codes. Digits 0–4 give "1", digits 5–9 give
					// "2", and a digit outside 0–9 gives "", which never matches. Codes 3 and up
					// are parity codes: odd digits give "3" and the rest give "4". For example,
					// digit 7 against drawn "2" gives "2" and is highlighted, but against drawn
					// "4" it gives "3" and is not.
					if (n < 3) {
						if (m >= 0 && m <= 4) {
							strResult = "1";
						} else if (m >= 5 && m <= 9) {
							strResult = "2";
						}
					} else {
						if (m == 1 || m == 3 || m == 5 || m == 7 || m == 9) {
							strResult = "3";
						} else {
							strResult = "4";
						}
					}

					String actual_result = strResult;
					if (actual_result.equals(ballNumbers[i])) {
						View ballView = ViewUtils.createBall(context, toSizeOddEvenText(ballNumbers[i]), "red",
								"");
						autoWrapView.addView(ballView);
					} else {
						View ballView = ViewUtils.createBall(context, toSizeOddEvenText(ballNumbers[i]), "",
								"red");
						autoWrapView.addView(ballView);
					}
				}
			}
		} else if (playCode.equals("01") || playCode.equals("02") || playCode.equals("03") || playCode.equals("05")
				|| playCode.equals("09")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				if (j > 0) {
					View splitBallView = ViewUtils.createSplitBall(context);
					autoWrapView.addView(splitBallView);
				}
				for (int i = 0; i < ballNumbers.length; i++) {
					// Matching is by position, counted from the end, so the last groups entries
					// line up with the groups. With 5 ticket entries and 2 groups, group 0 is
					// compared with index 3 and group 1 with index 4.
					if (numberStrSplit[numberStrSplit.length - groups + j].equals(ballNumbers[i])) {
						View ballView = ViewUtils.createBall(context, ballNumbers[i], "red", "");
						autoWrapView.addView(ballView);
					} else {
						View ballView = ViewUtils.createBall(context, ballNumbers[i], "", "red");
						autoWrapView.addView(ballView);
					}
				}
			}
		} else if (playCode.equals("06")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				for (int i = 0; i < ballNumbers.length; i++) {
					int matched = 0;
					// k takes length - 1 and length - 2, so a number counts if it equals either of
					// the ticket's last two entries. No split balls are added on this path.
					for (int k = numberStrSplit.length - 1; k > numberStrSplit.length - 3; k--) {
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
		} else if (playCode.equals("07") || playCode.equals("08")) {
			for (int j = 0; j < groups; j++) {
				String[] ballNumbers = map.get(String.valueOf(j));
				for (int i = 0; i < ballNumbers.length; i++) {
					int matched = 0;
					// Like the "06" path, but over the last three entries: k runs from length - 1
					// down to length - 3.
					for (int k = numberStrSplit.length - 1; k > numberStrSplit.length - 4; k--) {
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
