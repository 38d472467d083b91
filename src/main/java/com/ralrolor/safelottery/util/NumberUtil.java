package com.ralrolor.safelottery.util;

/** Number text of the lottery server. */
public class NumberUtil {

	/** The value of a decimal number text; text that is no number throws NumberFormatException. */
	public static double parseNumber(String text) {
		return Double.parseDouble(text.trim());
	}
}
