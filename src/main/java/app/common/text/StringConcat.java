package app.common.text;

/** Small string joins of the plugin tasks. */
public class StringConcat {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static String appendPair(StringBuilder builder, String item, String separator) {
        return builder.append(item).append(separator).toString();
    }

    public static String concat(String text, int value) {
        return text + value;
    }

    /** The text from index start up to offsetFromEnd (negative) before its end: ("a|b|", -1, 0) gives "a|b". */
    public static String cutEnd(String s, int offsetFromEnd, int start) {
        return s.substring(start, s.length() + offsetFromEnd);
    }
}
