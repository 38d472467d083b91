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

    /** The card number in the text the card reader filled in: its digits, without blanks and padding. */
    public static String formatCardNumber(String recognized) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; recognized != null && i < recognized.length(); i++) {
            char c = recognized.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
