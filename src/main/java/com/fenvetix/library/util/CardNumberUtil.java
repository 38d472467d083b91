package com.fenvetix.library.util;

import android.widget.EditText;

import app.core.CardNumberFormatter;

/**
 * Bank card number helpers: the Luhn check of a card number, and the input box that groups the
 * digits as they are typed.
 */
public class CardNumberUtil {

    /** Whether the digits end in the Luhn check digit of the digits before it. */
    public static boolean isValidBankCard(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        // from the right, the check digit itself first; every second digit is doubled
        for (int index = cardNumber.length() - 1, position = 0; index >= 0; index--, position++) {
            int digit = cardNumber.charAt(index) - '0';
            if (position % 2 == 1) {
                digit = digit * 2 % 10 + digit * 2 / 10;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static void addBankCardEdtiText(EditText editText) {
        editText.addTextChangedListener(new CardNumberFormatter(editText));
    }

    /**
     * An 18-character resident ID number: 17 digits and a check digit (0-9 or X), with a real
     * birth date (yyyyMMdd at positions 7 to 14) that is not in the future. The check digit is the
     * ISO 7064 MOD 11-2 one. The callers catch ParseException, kept in the signature for them; an
     * unreadable date gives false.
     */
    public static boolean isValidIdCard(String idCard) throws java.text.ParseException {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        format.setLenient(false);
        java.util.Date birth = format.parse(idCard.substring(6, 14), new java.text.ParsePosition(0));
        if (birth == null || birth.after(new java.util.Date())) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        char expected = "10X98765432".charAt(sum % 11);
        return Character.toUpperCase(idCard.charAt(17)) == expected;
    }
}
