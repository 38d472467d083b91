package base.app.infra.text;

import java.util.Map;

import app.http.RequestParams;
import app.util2.StringUtils2;

/** Text joins and request parameters of the bill, password and photo code. */
public class StringHelper {

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return StringUtils2.isNotEmpty(s);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatAll(String... parts) {
        return StringUtils2.join(parts);
    }

    public static String prepend(String prefix, String text) {
        return prefix + text;
    }

    public static String buildPath(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }

    public static String joinParts(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }

    /** The builder's text followed by the exception's message. */
    public static String exceptionDetail(Throwable e, StringBuilder builder) {
        return StringUtils2.appendMessage(e, builder);
    }

    /** The text from index start up to offsetFromEnd (negative) before its end. */
    public static String substring(String s, int offsetFromEnd, int start) {
        return s.substring(start, s.length() + offsetFromEnd);
    }

    public static RequestParams createParams(Map<String, String> source, String... keysAndValues) {
        return StringUtils2.buildParams(source, keysAndValues);
    }

    public static RequestParams createParamPairs(Map<String, String> source, String... keysAndValues) {
        return StringUtils2.buildParams(source, keysAndValues);
    }
}
