package app.bundle.upgrade2;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File and text helpers of the bundle signature checks. Signatures are stored as Base64 text.
 */
public final class BundleFileUtils {

    public static void ensureFileExists(File file) throws FileNotFoundException {
        if (!fileExists(file)) {
            throw new FileNotFoundException(file + " not exist");
        }
    }

    public static boolean fileExists(File file) {
        return file != null && file.isFile();
    }

    public static String readFileText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static String readTextFile(String path) throws IOException {
        return readFileText(new File(path));
    }

    /**
     * Base64 text to its bytes.
     */
    public static byte[] convertString(String base64) {
        return Base64.decode(base64.trim(), Base64.DEFAULT);
    }

    /**
     * UTF-8 bytes to text.
     */
    public static String convertString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
