package com.ralrolor.safelottery.kind;

/** 福彩3D: one digit 0 to 9 for each of the hundreds, tens and units. */
public class D3Activity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {0, 10, 1, 1}, {0, 10, 1, 1}, {0, 10, 1, 1} };
	}
}
