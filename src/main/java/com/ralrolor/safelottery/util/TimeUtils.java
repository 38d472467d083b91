/*
 * Converts epoch milliseconds, given as a long or a decimal string, into date and time text of
 * several patterns, and reformats compact yyyyMMdd strings. Each method builds its own
 * SimpleDateFormat, so output uses the device's default locale and time zone and no formatter is
 * shared between calls.
 */
package com.ralrolor.safelottery.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 
* 
* 类名: TimeUtils <br/>  
* 功能: 日期时间格式化. <br/>  
*
*/
public class TimeUtils {

	public static String formatDateTimeSeconds(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	public static String formatDateTimeMinutes(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	public static String formatDate(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	public static String formatMonthDayTimeFromString(String str) {
		// Long.parseLong throws NumberFormatException for null, empty or non-numeric text, and
		// none of the string variants catch it.
		long milliseconds = Long.parseLong(str);
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return dateFormat.format(date);
	}

	public static String formatMonthDayTime(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return dateFormat.format(date);
	}

	public static String formatMonthDayTimeSeconds(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	public static String formatMonthDayFromString(String str) {
		long milliseconds = Long.parseLong(str);
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
		return dateFormat.format(date);
	}

	public static String formatCompactDateFromString(String str) {
		long milliseconds = Long.parseLong(str);
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(date);
	}

	public static String formatCompactDate(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return dateFormat.format(date);
	}

	public static String formatWeekdayFromCompactDate(String str) {
		// A string that fails to parse yields an empty result instead of an exception; EEEE
		// appends the full weekday name in the default locale after a space.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		String returnStr = "";
		try {
			// The parser is lenient by default, so out-of-range fields roll over: a month of 13
			// becomes January of the next year rather than an error.
			calendar.setTime(inputFormat.parse(str));
			Date date = calendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE");
			returnStr = dateFormat.format(date);
		} catch (ParseException e) {
		}
		return returnStr;
	}

	public static String formatHourMinuteFromString(String str) {
		long milliseconds = Long.parseLong(str);
		Date date = new Date(milliseconds);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(date);
	}

	public static String toDashedDate(String str) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Any failure returns the input unchanged, so callers always get text back; parse
			// reads only as much as the pattern needs, so trailing characters are ignored.
			return dateFormat.format(inputFormat.parse(str));
		} catch (Exception e) {
			return str;
		}
	}

}
