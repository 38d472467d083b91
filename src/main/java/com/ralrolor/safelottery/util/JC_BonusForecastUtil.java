/*
 * Forecasts bet counts and bonus odds for a set of match selections. calculate builds every
 * combination of pickCounts[index] minus fixedCount entries from numbers, puts the fixed entries
 * in front of each, and turns every match in the result into a Bean whose odds come from a
 * "/"-separated string. For playType 1 it adds or removes bet counts from bonusTotal. For playType
 * 2 it appends the products of the highest and lowest odds to maxBonuses and minBonuses. calculate
 * sorts those two lists but never clears them or bonusTotal.
 */
package com.ralrolor.safelottery.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 竞彩玩法—奖金预测计算
 * 
 */
public class JC_BonusForecastUtil {

	public float oddsHigh; // 最高赔率
	public float oddsLow; // 最低赔率
	public int extra; // 其它赔率;
	public int bonusTotal; // 注数合计

	public int totalCount; // 总场次
	public int fixedCount; // 固定场次数量
	public int operation; // 新增 or 去除
	public int selectionCount; // 选场场次
	public int cols; // 可选赔率数量
	public int playType; // 玩法

	public int[] pickCounts; // 每几场为一组
	public String[] numbers; // 本次选中的场次
	public String[] fixedItems; // 固定场次
	public ArrayList maxBonuses = new ArrayList();
	public ArrayList minBonuses = new ArrayList();

	private ArrayList combinations; // 全部组合
	private ArrayList beans; // 全部选项
	private String[] combo; // 临时组合
	private String[] parts;
	private StringBuffer combinationBuilder = new StringBuffer();
  private StringBuffer fixedPrefix = new StringBuffer();
  public float[][] oddsRows; // 赔率
	public float[][][] oddsTable; // 赔率
	private String separator = ",";

	/**
	 * 计算奖金
	 */
	public final void calculate(int index) {
    // Each fixed entry gets a trailing separator, so the prefix joins straight onto each generated
    // combination string.
    fixedPrefix.setLength(0);
    if ( fixedCount > 0) {
			for ( int i = 0; i < fixedCount; i++) {
        fixedPrefix.append(fixedItems[i]);
        fixedPrefix.append(separator);
      }
		}
    
		combo = new String[pickCounts[index]]; // 组合临时数组
		combinations = new ArrayList(); // 清空
		// Only the non-fixed slots are chosen from numbers. With selectionCount 3 and maxSize 2
		// the strings are numbers[0],numbers[1], then [0],[2], then [1],[2]. When
		// pickCounts[index] equals fixedCount, maxSize is 0, no combination is produced and so
		// nothing is computed.
		combine(0, 1, combo, pickCounts[index] - fixedCount); // 生成组合方式

		// 根据组合方式计算出当前竞彩方式的奖金
		for (int i = 0, len = combinations.size(); i < len; i++) {
      String content = fixedPrefix.toString() + combinations.get(i);
			computeBonus(content, index);
		}

		if (playType == 2) {
			Collections.sort(minBonuses); // 对最低奖金升序
			Collections.sort(maxBonuses, Collections.reverseOrder());// 对最高奖金降序
		}
	}

	/**
	 * 生成全部组合方式
	 */
	private void combine(int from, int k, String[] buff, int maxSize) {
		// The bound leaves room for the maxSize - k entries still to be picked, so slot k only
		// tries indices up to selectionCount - maxSize + k - 1.
		for (int i = from, len = selectionCount + k - maxSize; i < len; i++) {
			if (k < maxSize) {
				buff[k - 1] = numbers[i];
				combine(i + 1, k + 1, buff, maxSize);
			} else if (k == maxSize) {
				buff[k - 1] = numbers[i];
				combinationBuilder.setLength(0);
				for (int j = 0; j < maxSize; j++) {
          combinationBuilder.append(buff[j]);
					if (j < maxSize - 1) {
            combinationBuilder.append(separator);
					}
				}

				combinations.add(combinationBuilder.toString());
				combine(i + 1, k + 1, buff, maxSize);
			} else {
				return;
			}
		}
	}

	/**
	 * 计算当前 竞彩方式的奖金--总场次
	 */
	private void computeBonus(String content, int index) {
    parts = content.split(separator);
		beans = new ArrayList(); // 清空

		// 读取每个对阵组合的抽象对象
		for (int i = 0; i < parts.length; i++) {
			beans.add(new Bean(this, parts[i]));
		}

		int cnt = pickCounts[index];
		// 计算奖金--区分不同玩法
		switch (playType) {
		case 1:// 普通过关--计算注数
			addCombinationCount(beans, cnt);
			break;
		case 2:// 多串过关--计算最高及最低奖金
			collectMaxBonus(beans, 0, 1, cnt);
			collectMinBonus(beans, 0, 1, cnt);
			break;
		}
	}

	/**
	 * 普通过关玩法--累计注数
	 */
	private void addCombinationCount(ArrayList ls, int maxSize) {
		// Bets for one combination are the product of the option counts of its first maxSize
		// beans; options of 2 and 3 give 6.
		int times = 1;

		for (int i = 0; i < maxSize; i++) {
			times *= ((Bean) ls.get(i)).optionCount;
		}

		if (operation == 2) {// 去除
			bonusTotal -= times;
		} else {
			bonusTotal += times;
		}
	}

	/**
	 * 计算最高---多串过关
	 */
	private void collectMaxBonus(List ls, int x, float odds, int maxSize) {
		// 递归过程中记录最高赔率
		while (x != maxSize) {
			Bean b = (Bean) ls.get(x);
			List remaining = new LinkedList(ls);
			// Bean sorts odds ascending, so the last entry is the highest. The while body runs
			// once per level, so each combination appends exactly one product.
			odds *= (Float) b.odds.get(b.optionCount - 1);

			// 生成下一个选项--直至最后一个选项
			collectMaxBonus(remaining, x + 1, odds, maxSize);
			return;
		}
		maxBonuses.add(odds);
	}

	/**
	 * 计算最低---多串过关
	 */
	private void collectMinBonus(List ls, int x, float odds, int maxSize) {
		// 递归过程中记录最低赔率
		while (x != maxSize) {
			Bean b = (Bean) ls.get(x);
			List remaining = new LinkedList(ls);
			odds *= (Float) b.odds.get(0);
			// 生成下一个选项--直至最后一个选项
			collectMinBonus(remaining, x + 1, odds, maxSize);
			return;
		}
		minBonuses.add(odds);
	}

	static class Bean {
		final JC_BonusForecastUtil owner;
		String[] optionStrings; // 单个对阵的各种选项
		ArrayList odds; // 单个对阵的选项所对应的赔率集合
		int optionCount; // 单个对阵选项数量

		public Bean(JC_BonusForecastUtil util,
				String optionString) {
			owner = util;
			odds = new ArrayList();
			// Each "/"-separated part must parse as a float; otherwise parseFloat throws
			// NumberFormatException out of calculate.
			optionStrings = optionString.split("/");

			for (int i = 0; i < optionStrings.length; i++) {
				odds.add(Float.parseFloat(optionStrings[i]));
			}

			Collections.sort(odds); // 升序
			optionCount = odds.size();
		}
	}
}
