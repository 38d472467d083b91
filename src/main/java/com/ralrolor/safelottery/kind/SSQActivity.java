package com.ralrolor.safelottery.kind;

/** 双色球: six of the red balls 1 to 33 and one of the blue balls 1 to 16. */
public class SSQActivity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {1, 33, 1, 6}, {1, 16, 0, 1} };
	}
}
