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
			"001", "002", "004", "006", "010", "016", "017", "107", "108", "109", "110", "113", "200", "300", "303");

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

	/** Names of the bet record list's buy-method filter, in the order of its positions (all, 0, 1, 3, 10, -10). */
	public static java.util.ArrayList getBuyMethodNames() {
		return new java.util.ArrayList(java.util.Arrays.asList("全部", "代购", "发起合买", "合买认购", "赠送", "受赠"));
	}

	/** Draw result of a bet: 0 not drawn yet, 1 won, 2 not won. */
	public static String getResultText(int resultStatus) {
		switch (resultStatus) {
		case 0:
			return "未开奖";
		case 1:
			return "已中奖";
		case 2:
			return "未中奖";
		default:
			return "-";
		}
	}

	/** 0: the panel slides in from the bottom; any other value: it slides out. */
	public static android.view.animation.Animation getAnimation(android.content.Context context, int type) {
		return android.view.animation.AnimationUtils.loadAnimation(context,
				type == 0 ? com.ralrolor.safelottery.R.anim.push_in_from_bottom : com.ralrolor.safelottery.R.anim.pull_out_from_bottom);
	}
}
