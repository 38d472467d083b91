/*
 * Computes MD5 digests of a string or of a file's contents and renders them as lowercase hex. Both
 * md5 and md5File hash their input and then pass the 16-byte digest to toHex, which yields 32
 * characters. The string form throws a RuntimeException on failure, while the file form logs the
 * error and returns null.
 */
package app.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class HashUtils {

    /**
     * Index i holds the hex digit for nibble value i, which toHex relies on.
     */
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 对一个字符创生成MD5 hash
     *
     * @param input 要进行hash的字符串
     * @return 结果字符串
     */
    public static String md5(String input) {

        if (input == null) return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            return new String(toHex(messageDigest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * this function convert a message digest byte array to a human
     * readable string format.
     *
     * @param messageDigest 一个messagedigest格式的数组，一般指的是message算法处理后得到的
     * @return 字符串格式的结果
     */
    public static char[] toHex(byte[] messageDigest) {
        // Each byte becomes two characters, so a 16-byte MD5 digest gives 32 characters.
        char[] result = new char[messageDigest.length << 1];
        int index = 0;
        for (byte b : messageDigest) {
            // Masking before the shift avoids sign extension: byte 0xA5 (-91) gives high nibble
            // 10, which is 'a', and low nibble 5, so the output is "a5".
            result[index++] = HEX_DIGITS[(b & 0xf0) >>> 4];
            result[index++] = HEX_DIGITS[b & 0xf];
        }
        return result;
    }

    /**
     * 获取文件的MD5值
     * @param file 要计算的文件
     * @return 十六进制MD5字符串，出错时为null
     */
    public static String md5File(File file) {
        MessageDigest digest;
        FileInputStream in = null;
        // The file is read in 2048-byte chunks, so memory use does not grow with file size.
        byte[] buffer = new byte[2048];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes are fed in, because the last read may fill the buffer
                // only partly.
                digest.update(buffer, 0, len);
            }
            byte[] messageDigest = digest.digest();
            return new String(toHex(messageDigest));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null if opening the file failed, so close is attempted only on a stream
            // that was opened.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
