package app.util2;

import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Map;
import java.util.regex.Pattern;

import app.http.RequestParams;

public class StringUtils2 {

    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        int length = cs1.length();
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static String trimToEmpty(String str) {
        return isEmpty(str) ? "" : str.trim();
    }

    // ---- builders: each starts a StringBuilder the caller goes on appending to ----

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder prefix(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder withPrefix(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder log(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newLogBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder builderOfFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String appendThree(StringBuilder builder, String a, String b, String c) {
        return builder.append(a).append(b).append(c).toString();
    }

    public static String appendIntAndText(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }

    /** The builder's text followed by the exception's message. */
    public static String appendMessage(Throwable e, StringBuilder builder) {
        return builder.append(e.getMessage()).toString();
    }

    public static String formatMessage(String text, int value) {
        return text + value;
    }

    /** Appends s[start, end) and then the separator: "13812345678", 0, 3 gives "138-". */
    public static void insertSeparator(String s, int start, int end, StringBuilder out, String separator) {
        out.append(s, start, end).append(separator);
    }

    /** The text from index start up to offsetFromEnd (negative) before its end. */
    public static String substringFromEnd(String s, int offsetFromEnd, int start) {
        return s.substring(start, s.length() + offsetFromEnd);
    }

    /** The text between a header of start characters and a trailer of trailer characters. */
    public static String substringBetween(String s, int trailer, int start) {
        return s.substring(start, s.length() - trailer);
    }

    public static boolean matches(String regex, CharSequence input) {
        return input != null && Pattern.matches(regex, input);
    }

    /** Whether url is an address of the given protocol with a host: ("https", "https://a.b/c") is true. */
    public static boolean matchesUrl(String protocol, String url) {
        return url != null && Pattern.compile("^" + Pattern.quote(protocol) + "://[^/\\s?#]+.*$",
                Pattern.CASE_INSENSITIVE).matcher(url).matches();
    }

    public static String getTrimmedText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public static void logError(String message, int code) {
        Log.e("StringUtils2", message + " " + code);
    }

    // ---- files ----

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isValidPath(String path) {
        return fileExists(path);
    }

    // ---- android ----

    public static IntentFilter newIntentFilter(String action) {
        return new IntentFilter(action);
    }

    public static IntentFilter createIntentFilter(String action) {
        return new IntentFilter(action);
    }

    public static IntentFilter createFilter(String action) {
        return new IntentFilter(action);
    }

    public static IntentFilter analyze(String action) {
        return new IntentFilter(action);
    }

    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height, int verb, int anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(verb, anchor);
        return params;
    }

    // ---- request parameters ----

    /** Parameters from the source map (may be null) and then each key, value pair given. */
    public static RequestParams buildParams(Map<String, String> source, String... keysAndValues) {
        RequestParams params = new RequestParams(source);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    public static RequestParams newParams(Map<String, String> source, String... keysAndValues) {
        return buildParams(source, keysAndValues);
    }

    /** Puts firstValue under firstKey and secondValue under secondKey. */
    public static void addParam(String firstValue, RequestParams params, String firstKey, String secondKey, String secondValue) {
        params.putString(firstKey, firstValue);
        params.putString(secondKey, secondValue);
    }

}
