/*
 * Wraps a Date and converts it to and from one fixed UTC text form with milliseconds. JsonCache
 * reads this form back from its expire_date column.
 */
package app.cache;

import android.annotation.SuppressLint;

import app.util2.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class CacheDate {
    /**
     * One formatter is shared by every instance and static call. SimpleDateFormat keeps parsing
     * state inside it, so calls on it must not overlap across threads.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public Date date;

    @SuppressLint("SimpleDateFormat")
    public CacheDate(Date date) {
        this.date = date;
    }

    /**
     * Calendar clamps to the month's length, so day 31 plus one month lands on day 30 of a 30-day
     * month.
     */
    public static CacheDate plusMonths(int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, month);

        return new CacheDate(cal.getTime());
    }

    @Override
    public String toString() {
        return formatter.format(date);
    }

    /**
     * Null, empty or unparseable text all give null, so callers must check for null.
     */
    public static CacheDate parse(String date) {
        if (StringUtils2.isEmpty(date)) {
            return null;
        }

        CacheDate d = null;

        try {
            d = new CacheDate(formatter.parse(date));
        } catch (ParseException e) {
            d = null;
        }

        return d;
    }
}
