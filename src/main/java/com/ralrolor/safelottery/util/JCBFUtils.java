package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.bean.JCBDBean;

import java.util.ArrayList;

/**
 * Option tables of the football plays (full-time score, total goals, half/full time) and the
 * filling of a match bean from one match row of the match-list reply.
 */
public class JCBFUtils {

	/** Full-time scores: home wins (0-12), draws (13-17), away wins (18-30). */
	static final String[] SCORES = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1",
			"4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1", "2:2", "3:3", "平其他", "0:1",
			"0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他" };

	static final String[] GOALS = { "0", "1", "2", "3", "4", "5", "6", "7+" };

	static final String[] HALF_FULL = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平",
			"负负" };

	public static String getScoreText(int index) {
		return SCORES[index];
	}

	/** The code sent for a score: its two goal counts, "90"/"99"/"09" for the other-scores. */
	public static String getScoreCode(int index) {
		String text = SCORES[index];
		if (text.startsWith("胜")) {
			return "90";
		}
		if (text.startsWith("平")) {
			return "99";
		}
		if (text.startsWith("负")) {
			return "09";
		}
		return text.replace(":", "");
	}

	public static String getGoalsText(int index) {
		return GOALS[index];
	}

	public static String getHalfFullText(int index) {
		return HALF_FULL[index];
	}

	/**
	 * A match row lists: match number, league, league image path, home team, away team, handicap,
	 * bet closing time, the '#'-separated odds of the play's options and the '#'-separated
	 * average odds of win/draw/loss.
	 */
	public static void parseMatchBean(JCBDBean bean, ArrayList row, String lotteryId,
			String playMethod) {
		bean.matchNumber = String.valueOf(row.get(0));
		bean.league = String.valueOf(row.get(1));
		bean.url = String.valueOf(row.get(2));
		bean.homeTeam = String.valueOf(row.get(3));
		bean.guestTeam = String.valueOf(row.get(4));
		bean.handicap = String.valueOf(row.get(5));
		bean.endTime = String.valueOf(row.get(6));
		bean.setOptionString(String.valueOf(row.get(7)));
		bean.spValue = String.valueOf(row.get(8));
	}
}
