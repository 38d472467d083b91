/*
 * Finds the session id in the app's HTTP cookie store: the value of the first cookie named
 * JSESSIONID, or an empty string if there is none.
 */
package com.fenvetix.platform.common;

import com.fenvetix.library.net.HttpRequestUtil;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieUtil {
    public static String getSessionId() {
        for (Cookie cookie : (List<Cookie>) HttpRequestUtil.getCookieStore(ApplicationEx.getInstance()).getCookies()) {
            if ("JSESSIONID".equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return "";
    }
}
