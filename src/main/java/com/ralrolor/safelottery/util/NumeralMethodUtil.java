/*
 * Helpers for a number-picking page: a check for any positive count, and a reset that clears each
 * view and zeroes its matching count.
 */
package com.ralrolor.safelottery.util;

import com.ralrolor.safelottery.custom_control.AutoWrapView;
import com.ralrolor.safelottery.util.ViewUtil;

import java.util.ArrayList;

public class NumeralMethodUtil {

	/**
	 * 查看数组是否有大于零的
	 * 
	 * @param array
	 *            要检查的数组
	 * @return 返回布尔值
	 */
	public static boolean hasPositive(int[] array) {
		boolean isPositive = false;

		for (int temp : array) {
			if (temp > 0) {
				isPositive = true;
				break;
			}
		}

		return isPositive;
	}

	/**
	 * 重置页面的各个视图，并将对应数据置为0
	 * 
	 * @param views
	 *            重置的视图
	 * @param chosens
	 *            各视图对应的数据
	 */
	public static void resetViews(ArrayList views, final int[] chosens) {
		final int size = views.size();
		for (int n = 0; n < size; n++) {
			ViewUtil.resetView((AutoWrapView) views.get(n));
			// chosens must be at least as long as views, because index n pairs each view with its
			// count.
			chosens[n] = 0;
		}
	}
}
