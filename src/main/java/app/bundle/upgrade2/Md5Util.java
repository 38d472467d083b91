/*
 * Computes the MD5 digest of a file and renders it as a 32-character lowercase hex string. fileMd5
 * streams the file in 2048-byte blocks into the digest, closes the stream in the finally block and
 * returns null on any exception; toHex does the formatting.
 */
package app.bundle.upgrade2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {

    public static String fileMd5(File file) {
        FileInputStream is = null;
        MessageDigest messagedigest;

        try {
            messagedigest = MessageDigest.getInstance(MD5);
            is = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int length = -1;

            while ((length = is.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, length);
            }

            return toHex(messagedigest.digest());
        } catch (Exception ex) {
            ex.getMessage();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.getMessage();
                }
            }
        }

        return null;
    }

    public static String toHex(byte[] digest) {
        char[] result = new char[32];
        int arrayType = 0;
        // Reads exactly 16 bytes, the MD5 digest length.
        for (int index = 0; index < 16; index++) {
            byte b = digest[index];
            // The byte widens to an int with sign extension, so masking after the shift keeps only
            // the high nibble: byte 0xAB gives indexes 10 and 11, i.e. "ab".
            result[arrayType++] = HEX_DIGITS[b >>> 4 & 0xF];
            result[arrayType++] = HEX_DIGITS[b & 0xF];
        }

        return new String(result);
    }

    public static final char HEX_DIGITS[] =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final String MD5 = "MD5";
}
