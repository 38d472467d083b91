package com.ralrolor.safelottery.kind;

/** 快3: one sum of the three dice, 3 to 18. */
public class K3Activity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {3, 16, 1, 1} };
	}
}
