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

	public static void saveOpenTime(com.ralrolor.safelottery.bean.NewestLotteryOpenTime openTime) {
		openTimes.put(openTime.issueNumber, openTime);
	}
}
