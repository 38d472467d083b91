/*
 * Shows sNumber distinct random values from 0 to itemNumber - 1 in the given AutoWrapView through
 * ViewUtil.setNumbers.
 */
package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtil;

public class NumeralLotteryUtil {
	
	public static void showRandomNumbers(AutoWrapView numberView, int itemNumber,
			int sNumber) {
		int[] interg = MethodUtils.pickRandomZeroBased(itemNumber, sNumber);
	
		ViewUtil.setNumbers(numberView, interg);
	}
}
