package com.ralrolor.safelottery.kind;

/** 大乐透: five of the front balls 1 to 35 and two of the back balls 1 to 12. */
public class DLTActivity extends NumberLotteryActivity {

	@Override
	protected int[][] rows() {
		return new int[][] { {1, 35, 1, 5}, {1, 12, 0, 2} };
	}
}
