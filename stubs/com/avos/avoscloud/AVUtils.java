// Stand-in for the LeanCloud SDK's AVUtils: blank checks, joining, MD5 (hex).
package com.avos.avoscloud;

import com.avos.avoscloud.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public final class AVUtils {
    private AVUtils() {
    }

    public static boolean isBlankString(String s) {
        return StringUtils.isBlankString(s);
    }

    public static boolean isBlankContent(String s) {
        return isBlankString(s);
    }

    public static String joinCollection(Collection<String> items, String separator) {
        return String.join(separator, items);
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
