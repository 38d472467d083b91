package com.ralrolor.safelottery.kind;

/** 时时彩: one digit 0 to 9 for each of the five places. */
public class SSCActivity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {0, 10, 1, 1}, {0, 10, 1, 1}, {0, 10, 1, 1}, {0, 10, 1, 1}, {0, 10, 1, 1} };
	}
}
