package com.ralrolor.safelottery.kind;

/** 11选5: five of the numbers 1 to 11. */
public class Y11x5Activity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {1, 11, 1, 5} };
	}
}
