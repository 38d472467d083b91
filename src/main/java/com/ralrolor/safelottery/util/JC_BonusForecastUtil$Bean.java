package com.ralrolor.safelottery.util;

import java.util.ArrayList;
import java.util.Collections;

class JC_BonusForecastUtil$Bean {
	final JC_BonusForecastUtil owner;
	String[] optionStrings; // 单个对阵的各种选项
	ArrayList odds; // 单个对阵的选项所对应的赔率集合
	int optionCount; // 单个对阵选项数量

	public JC_BonusForecastUtil$Bean(JC_BonusForecastUtil util,
			String optionString) {
		owner = util;
		odds = new ArrayList();
		// A non-numeric or empty part makes Float.parseFloat throw, and the Bean is not built.
		optionStrings = optionString.split("/");

		for (int i = 0; i < optionStrings.length; i++) {
			odds.add(Float.parseFloat(optionStrings[i]));
		}

		// Ascending order puts the lowest odds at 0 and the highest at optionCount - 1, which both
		// bonus walks rely on.
		Collections.sort(odds); // 升序
		optionCount = odds.size();
	}
}
