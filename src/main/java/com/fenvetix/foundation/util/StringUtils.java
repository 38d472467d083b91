package com.fenvetix.foundation.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.util2.StringUtils2;

/** Text checks and joins, and the few file helpers the upgrade and login code use. */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlankString(CharSequence s) {
        return StringUtils2.isBlank(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return !StringUtils2.isBlank(s);
    }

    public static boolean contentEquals(CharSequence a, CharSequence b) {
        return StringUtils2.contentEquals(a, b);
    }

    /** The text without any whitespace: "138 0013 8000" gives "13800138000". */
    public static String removeSpaces(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static String normalize(String s) {
        return removeSpaces(s);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatAll(String... parts) {
        return StringUtils2.join(parts);
    }

    /** The text from index start up to offsetFromEnd (negative) before its end: ("a&b&", -1, 0) gives "a&b". */
    public static String substring(String s, int offsetFromEnd, int start) {
        return s.substring(start, s.length() + offsetFromEnd);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Copies the directory's files and subdirectories into target, replacing files already there. */
    public static void copyDirectory(String source, String target) {
        File from = new File(source);
        File to = new File(target);
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File dest = new File(to, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), dest.getPath());
            } else {
                try {
                    Files.copy(child.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
