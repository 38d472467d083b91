/*
 * Splits text into tokens at runs of whitespace, e.g. "a  b\tc" gives a, b and c; leading
 * whitespace gives an empty first token.
 */
package app.liveness.util;

import android.os.Environment;

/**
 * 活体检测工具类
 */
public class LivenessUtils {

    static {
        // 活体照目录
        String livenessDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/liveness/";
    }


    public static String[] splitWhitespace(String text) {
        return text.split("\\s+");
    }

}
