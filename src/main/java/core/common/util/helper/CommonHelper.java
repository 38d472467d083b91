package core.common.util.helper;

import java.util.Map;

import app.http.HttpClient;
import app.http.RequestParams;
import app.util2.StringUtils2;

/** Text and parameter helpers of the settings and password screens. */
public class CommonHelper {

    public static boolean matches(String regex, CharSequence input) {
        return StringUtils2.matches(regex, input);
    }

    /** Appends s[start, end) and then the separator: "13812345678", 0, 3 gives "138 ". */
    public static void appendRange(String s, int start, int end, StringBuilder out, String separator) {
        StringUtils2.insertSeparator(s, start, end, out, separator);
    }

    public static StringBuilder newLogBuilder(String start) {
        return new StringBuilder(start);
    }

    public static RequestParams buildParams(Map<String, String> source, String... keysAndValues) {
        return StringUtils2.buildParams(source, keysAndValues);
    }

    /** Puts firstValue under firstKey and secondValue under secondKey. */
    public static void fillParams(String firstValue, RequestParams params, String firstKey, String secondKey, String secondValue) {
        StringUtils2.addParam(firstValue, params, firstKey, secondKey, secondValue);
    }

    /** Puts value under key in params and makes the request of url with requestParams. */
    public static HttpClient buildRequest(RequestParams params, String key, String value, String url, RequestParams requestParams) {
        params.putString(key, value);
        return HttpClient.forUrl(url).withParams(requestParams);
    }

    public static HttpClient buildSetPwdRequest(RequestParams params, String key, String value, String url, RequestParams requestParams) {
        return buildRequest(params, key, value, url, requestParams);
    }
}
