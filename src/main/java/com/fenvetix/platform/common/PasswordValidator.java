package com.fenvetix.platform.common;

import android.content.Context;

import java.util.regex.Pattern;

import com.fenvetix.library.util.ToastUtil;

/**
 * The login password's make-up: no spaces, and at least two of letters, digits and symbols. The
 * screens check the length themselves; on failure this shows the reason.
 */
public class PasswordValidator {
    private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");
    private static final Pattern DIGIT = Pattern.compile("[0-9]");
    private static final Pattern SYMBOL = Pattern.compile("[^a-zA-Z0-9\\s]");

    /** Whether the password follows the rules, without telling the user. */
    public static boolean followsRules(String password) {
        if (password == null || password.isEmpty() || password.matches(".*\\s.*")) {
            return false;
        }
        int kinds = (LETTER.matcher(password).find() ? 1 : 0) + (DIGIT.matcher(password).find() ? 1 : 0)
                + (SYMBOL.matcher(password).find() ? 1 : 0);
        return kinds >= 2;
    }

    public static boolean validate(Context context, String password) {
        if (followsRules(password)) {
            return true;
        }
        ToastUtil.show(context, "密码不能含空格，且须包含字母、数字、符号中的至少两种");
        return false;
    }

    public static boolean checkPasswordRules(Context context, String password) {
        return validate(context, password);
    }
}
