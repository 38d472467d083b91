// Stand-in for the LeanCloud SDK's StringUtils.
package com.avos.avoscloud.utils;

public class StringUtils {
    public static boolean isBlankString(String s) {
        return s == null || s.trim().isEmpty();
    }
}
