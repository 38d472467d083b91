package com.fenvetix.foundation.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.fenvetix.library.util.FileUtil;

/** File helpers of the photo screens. */
public class FileUtils {

    public static boolean isSdCardAvailable() {
        return FileUtil.isSdCardAvailable();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Creates the file and its parent directories when missing. */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the text as UTF-8, replacing the file; false when it can't be written. */
    public static boolean writeString(String text, File file) {
        try {
            createFile(file);
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeStringToFile(String text, File file) {
        return writeString(text, file);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
