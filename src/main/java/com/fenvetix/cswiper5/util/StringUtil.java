package com.fenvetix.cswiper5.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil 
{
	/**
	 * True only when expected has exactly length bytes and they match data from offset. A region
	 * that runs past data throws.
	 */
	public static boolean regionEquals(byte[] data, int offset, byte[] expected, int length)
	{
		byte[] region = new byte[length];
		System.arraycopy(data, offset, region, 0, length);
		
		return Arrays.equals(region, expected);
	}
	
	public static byte[] shortsToBytes(short[] shorts)
	{
		byte[] result = new byte[shorts.length * 2];

		for (int i = 0; i < shorts.length; i++)
		{
			// Low byte first: 0x1234 becomes {0x34, 0x12}.
			byte[] bs = new byte[] {(byte)(shorts[i] & 0x00FF), (byte)((shorts[i] & 0xFF00) >> 8)};
			result[i * 2] = bs[0];
			result[i * 2 + 1] = bs[1];
		}

		return result;
	}
		
	/*
	 * 将byte数组转换成16进制的String
     */
    public static String bytesToHex(byte[] bytes)
    {
        String result = "";
        String hex = "";

        for (int i=0; i<bytes.length; i++)
        {
            // The mask drops sign extension, so -1 gives "ff". Each byte becomes two uppercase
            // digits, e.g. {0x0A, 0xFF} gives "0AFF".
            hex = Integer.toHexString((int) bytes[i] & 0x00FF);

            if (hex.length() == 1)
                hex = '0' + hex;

            result += hex;
        }
        
        return result.toUpperCase().trim();
    }

    private static final Pattern DIGITS = Pattern.compile("\\d+");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** The text without any whitespace: "138 0013 8000" gives "13800138000". */
    public static String removeSpaces(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static String removeSpace(String s) {
        return removeSpaces(s);
    }

    public static String removeBlank(String s) {
        return removeSpaces(s);
    }

    public static String normalize(String s) {
        return removeSpaces(s);
    }

    /** Only the digits of the text: "1,024 张" gives "1024". */
    public static String normalizeNumber(String s) {
        return s == null ? null : s.replaceAll("\\D", "");
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether the text is made only of Chinese characters (a middle dot may join name parts). */
    public static boolean isChinese(String s) {
        return s != null && s.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5\\u00b7]*$");
    }

    /** A mainland mobile number: 11 digits starting with 13-19, spaces ignored. */
    public static boolean isMobileNumber(String s) {
        return s != null && s.replaceAll("\\s", "").matches("^1[3-9]\\d{9}$");
    }

    /** An amount in yuan with two decimals, rounded half up: "12.345" gives "12.35". */
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }

    public static String formatMoney(String amount) {
        return formatAmount(amount);
    }

    /** The text with each run of digits in the given colour. */
    public static CharSequence colorText(String text, int color) {
        SpannableString result = new SpannableString(text);
        Matcher matcher = DIGITS.matcher(text);
        while (matcher.find()) {
            result.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
