package com.ralrolor.safelottery.setttings;

import java.util.HashMap;

/**
 * Shared settings of the lottery screens: the debug switch that turns on their console traces,
 * and the map through which one screen hands data on to the next.
 */
public class Settings {

	public static boolean DEBUG = false;

	public static HashMap dataMap = new HashMap();

	/** The lottery codes whose results the result screens can draw (see LotteryResultUtils). */
	private static final java.util.List<String> SUPPORTED_LOTTERIES = java.util.Arrays.asList(
			"001", "002", "004", "006", "016", "017", "107", "108", "109", "110", "113", "300", "303");

	public static boolean isSupportedLottery(String lotteryCode) {
		return SUPPORTED_LOTTERIES.contains(lotteryCode);
	}

	/** The lottery codes the buy screen lists, in the order of its rows. */
	public static java.util.ArrayList getLotteryIds() {
		return new java.util.ArrayList(java.util.Arrays.asList(
				"001", "113", "002", "108", "006", "107", "010", "200", "300"));
	}

	/** The newest open time of each lottery, by lottery code, as the buy screen last received it. */
	public static HashMap openTimes = new HashMap();

	/** When betting on each lottery's current issue ends, in epoch milliseconds, by lottery code. */
	public static HashMap endTimes = new HashMap();

	/** Keeps the newest open time; its countdown (nextOpenTime) runs from now. */
	public static void saveOpenTime(com.ralrolor.safelottery.bean.NewestLotteryOpenTime openTime) {
		openTimes.put(openTime.issueNumber, openTime);
		endTimes.put(openTime.issueNumber, Long.valueOf(System.currentTimeMillis() + openTime.nextOpenTime));
	}

	/** The current issue of the lottery as last saved, or null before the buy screen loaded it. */
	public static String getCurrentIssue(String lotteryId) {
		com.ralrolor.safelottery.bean.NewestLotteryOpenTime openTime =
				(com.ralrolor.safelottery.bean.NewestLotteryOpenTime) openTimes.get(lotteryId);
		return openTime == null ? null : openTime.drawNumbers;
	}

	/** The end of betting on the lottery's current issue, or 0 when none is saved. */
	public static long getEndTime(String lotteryId) {
		Long endTime = (Long) endTimes.get(lotteryId);
		return endTime == null ? 0 : endTime.longValue();
	}

	public static String formatEndTime(long endTime) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(endTime));
	}
}
