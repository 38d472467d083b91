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
}
