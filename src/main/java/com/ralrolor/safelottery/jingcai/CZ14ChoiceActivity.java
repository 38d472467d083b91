package com.ralrolor.safelottery.jingcai;

import com.ralrolor.safelottery.kind.NumberLotteryActivity;

/** 胜负彩: one or more of 3 (win), 1 (draw) and 0 (loss) for each of the fourteen matches. */
public class CZ14ChoiceActivity extends NumberLotteryActivity {

	private static final String[] RESULTS = { "3", "1", "0" };

	@Override
	protected int[][] rows() {
		int[][] rows = new int[14][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new int[] { 0, 3, 2, 1 };
		}
		return rows;
	}

	@Override
	protected String label(int row, int number) {
		return RESULTS[number];
	}
}
