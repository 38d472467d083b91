/*
 * Formats dates through one shared SimpleDateFormat. Both methods are synchronized because each
 * call changes the formatter's pattern before using it.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static SimpleDateFormat formatter = new SimpleDateFormat();

    public static synchronized String formatDate(Date date, String format) {
        formatter.applyPattern(format);
        // A null date formats the current time.
        if (date == null) {
            date = new Date();
        }
        return formatter.format(date);
    }

    public static synchronized String formatMillis(String millisStr, String formatStr) {
        // Non-numeric text throws NumberFormatException. The result uses the default time zone.
        long millis = Long.parseLong(millisStr);
        formatter.applyPattern(formatStr);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        Date date = calendar.getTime();
        return formatter.format(date);
    }
}
