/*
 * Wraps an expiry Date set a number of days or months from now, printed and parsed in one UTC
 * millisecond format, so toString output can be read back by parse.
 */
package com.fenvetix.core.cache;

import android.annotation.SuppressLint;

import com.fenvetix.cswiper5.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class ExpireDate {
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	static {
		// UTC keeps the stored text independent of the device time zone for both toString and
		// parse.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public Date date;
	
	@SuppressLint("SimpleDateFormat")
	private ExpireDate(Date date) {
		this.date = date;
	}
	
	@Override
	public String toString() {
		return format.format(date);
	}
	
	public static ExpireDate afterDays(int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_YEAR, days);
		return new ExpireDate(cal.getTime());
	}
	
	public static ExpireDate afterMonths(int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, months);
		return new ExpireDate(cal.getTime());
	}
	
	public static ExpireDate parse(String date) {
		ExpireDate expireDate = null;
		// Returns null for empty input or text the format cannot parse.
		if (!StringUtil.isEmpty(date)) {
			try {
				expireDate = new ExpireDate(format.parse(date));
			} catch (ParseException e) {
			}
		}
		return expireDate;
	} 
}
