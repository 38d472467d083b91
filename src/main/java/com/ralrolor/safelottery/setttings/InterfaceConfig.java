package com.ralrolor.safelottery.setttings;

import java.util.HashMap;

/**
 * The protocol table of the lottery server: for each protocol number, the wire type of each value
 * in order, as LotteryUtilParser reads and writes them (1, 2, 3, 4: integers of that many bytes;
 * 11, 12, 14: strings with a byte, short or int length; 15: a byte-length string sent encrypted).
 * A type of 100 or more stands for a list whose count is the value before it, each item read
 * with the table of that number. The values are the ones the callers send and read; where no
 * caller fixes a width, integers are shorts and strings have a byte length (the server itself is
 * not part of this program).
 */
public class InterfaceConfig {

	private static final HashMap<Integer, int[]> CONFIGS = new HashMap<Integer, int[]>();

	static {
		// Answer when the server is busy: the protocol number alone.
		CONFIGS.put(3000, new int[] { 2 });
		// Football matches of an issue (JZBetActivity): lotteryType, terminal, lid, play method,
		// kind, issue, sub play, bet type, extra info, status, page number, page size.
		CONFIGS.put(1351, new int[] { 2, 11, 11, 11, 11, 11, 11, 1, 11, 11, 2, 2 });
		// Its answer, one table per play: status, page, issue, issue state, match count, page
		// count, then the matches (number, league, icon url, home, guest, handicap, end time,
		// options, SP values).
		int[] matchPage = new int[] { 2, 2, 11, 11, 2, 2, 235100 };
		CONFIGS.put(235101, matchPage);
		CONFIGS.put(235102, matchPage);
		CONFIGS.put(235103, matchPage);
		CONFIGS.put(235100, new int[] { 11, 11, 11, 11, 11, 11, 11, 12, 12 });
		// Notices (NoticeDataActivity): terminal, serial, the ids joined by #, reserved.
		CONFIGS.put(1402, new int[] { 2, 11, 11, 12, 11 });
		// Its answer (the lottery server answers a table-read request with 2000, as it answers the
		// login): serial, notice count, then the notices (id, title, send date, JSON with the
		// page url).
		CONFIGS.put(2000, new int[] { 2, 11, 2, 141402 });
		CONFIGS.put(141402, new int[] { 11, 11, 11, 12 });
		// Buying (LklBuyLotteryHelper, paid in PaymentForLotteryActivity; the number lotteries and
		// the JingCai order list): lottery name, version, play name, play code, issue, serial,
		// bets, total cost, numbers, multiple, plan file.
		CONFIGS.put(1520, new int[] { 2, 11, 11, 11, 11, 11, 11, 2, 11, 14, 11, 11 });
		// Login (MainTabActivity): terminal, name, account, login type, os, channel, platform,
		// version, screen size, session key. LoginTask reads the answer itself.
		CONFIGS.put(1505, new int[] { 2, 11, 11, 11, 1, 11, 11, 11, 11, 11, 11 });
	}

	public static int[] getConfig(Object protocolNumber) {
		return getConfig(((Integer) protocolNumber).intValue());
	}

	public static int[] getConfig(int protocolNumber) {
		int[] config = CONFIGS.get(protocolNumber);
		return config != null ? config : new int[] { 2 };
	}
}
