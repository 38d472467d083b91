package com.fenvetix.platform.util;

import com.fenvetix.library.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Checks a resident identity number: its form and check character, and its birth date. */
public class IdCardUtil {

    /**
     * True when the number has a valid form and check character (ToastUtil.isValidIdNumber) and
     * its birth date (yyMMdd in the old 15-digit form, yyyyMMdd in the 18-digit form) is a real
     * date; an impossible date throws ParseException.
     */
    public static boolean isValid(String idCard) throws ParseException {
        if (!ToastUtil.isValidIdNumber(idCard)) {
            return false;
        }
        String value = idCard.trim();
        boolean old = value.length() == 15;
        SimpleDateFormat format = new SimpleDateFormat(old ? "yyMMdd" : "yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        format.parse(old ? value.substring(6, 12) : value.substring(6, 14));
        return true;
    }
}
