/*
 * Turns a parameter map into a signed package string: signParams sorts and encodes the entries
 * with urlEncode, hashes the result with SHA-256 and hex-encodes it through toHex, while
 * hmacSha1Hex produces the keyed signature that DeviceInfo computes over that package. md5 is a
 * standalone helper that returns a shortened hex digest. All hex output is lowercase, and several
 * failures are swallowed and returned as an empty or unchanged string instead of being thrown.
 */
package sdk.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fenvetix.foundation.util.StringUtils;

public class CryptoUtils {
    private static final String SUFFIX = "&";
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'}; // 用来将字节转换成 16 进制表示的字符

    public static String toHex(byte[] bytes) {
        String result = "";
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xFF reads the byte as 0 to 255, so -1 gives "ff" instead of
            // "ffffffff"; single-digit results such as "a" for 10 get a leading zero, which keeps
            // two characters per byte.
            String hex = Integer.toHexString(bytes[index] & 0xFF);
            if (hex.length() == 1) {
                result = StringUtils.concat(result, "0");
            }
            result = StringUtils.concat(result, hex);
        }
        return result;
    }

    public static String md5(String content) {
        // Null or empty input returns "" without hashing, and so does any exception below.
        if (content == null || content.equalsIgnoreCase("")) {
            return "";
        }
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 计算后获得字节序列
            byte[] bytes = md5.digest(content.getBytes("utf-8"));

            // 将字节转换成 16 进制串
            int length = bytes.length;
            // Each byte becomes two hex characters with the high nibble first, e.g. byte 0x3c
            // gives "3c".
            StringBuilder hex = new StringBuilder(length * 2);
            for (int index = 0; index < length; index++) {
                hex.append(HEX_DIGITS[(bytes[index] >> 4) & 0x0f]);
                hex.append(HEX_DIGITS[bytes[index] & 0x0f]);
            }

            // 只取前 16 个字符
            return hex.toString().substring(0, 16);
        } catch (Exception e) {
            return "";
        }
    }

    public static String hmacSha1Hex(String secretKey, String data) {
        char[] digits = HEX_DIGITS;
        try {
            byte[] secretKeyBuffers = secretKey.getBytes("utf-8"); // KEY
            SecretKeySpec signingKey = new SecretKeySpec(secretKeyBuffers, "HmacSHA1");
            // 用给定密钥初始化 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] byteHMAC = mac.doFinal(data.getBytes("utf-8")); // 完成 Mac 操作
            StringBuilder sb = new StringBuilder();
            // A SHA-1 MAC is 20 bytes, so the result is 40 lowercase hex characters; any
            // exception, such as a null key or null data, returns "" instead.
            for (byte byteValue : byteHMAC) {
                // 把字节表示的 byte 值转换成 16 进制串表示
                char[] ch = new char[2];
                ch[0] = digits[byteValue >>> 4 & 0xf]; // >>>右移是表示无符号右移，左边直接补0
                ch[1] = digits[byteValue & 0xF];
                sb.append(new String(ch));
            }
            return sb.toString();
        } catch (Exception e) {
            StringUtils.newBuilder("HMACSHA1HEX Generate Error -> ").append(e.getMessage()).toString();
        }
        return "";
    }

    public static String urlEncode(String input1) {
        String result = input1;
        try {
            // URLEncoder produces form encoding, and the replacements turn it into percent
            // encoding: a space becomes %20 and the characters ! ' ( ) ~ are restored, e.g. "a
            // b(1)" becomes "a%20b(1)". A null input throws from URLEncoder and is not caught
            // here.
            result = URLEncoder.encode(input1, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!").
                    replaceAll("\\%27", "'").replaceAll("\\%28", "(").
                    replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // the input is returned unencoded
        }
        return result;
    }

    public static String signParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // TreeSet orders the keys by natural String order, so the output does not depend on the
        // map's iteration order.
        Set<String> sortedSet = new TreeSet<String>(params.keySet());
        Iterator iterator = sortedSet.iterator();
        for (; iterator.hasNext(); ) {
            String key = (String) iterator.next();
            try {
                // Only values are upper-cased after encoding, while keys keep their case, and a
                // null value is encoded as an empty string. Example: {b: "x y", a: "1"} builds
                // "a=1&b=X%20Y&" before the trailing separator is dropped.
                builder.append(urlEncode(key))
                        .append("=")
                        .append(urlEncode(params.get(key) != null ? params.get(key) : ("")).toUpperCase())
                        .append(SUFFIX);
            } catch (Exception e) {
                // A failure on any entry discards the whole string, not just that entry.
                return "";
            }
        }
        String packageStr = builder.toString();
        if (packageStr.endsWith(SUFFIX)) {
            packageStr = StringUtils.substring(packageStr, -1, 0);
        }
        byte[] buffers = new byte[0];
        String packageToken = "";
        try {
            buffers = packageStr.getBytes("utf-8");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(buffers);
            byte[] result = digest.digest();
            packageToken = toHex(result);
        } catch (NoSuchAlgorithmException ns) {
            // token stays empty
        } catch (Exception e) {
            StringUtils.newBuilder("SHA256Hex Generate Error -> ").append(e.getMessage()).toString();
        }
        packageToken = packageToken.toLowerCase(); // lower-case the token

        // The result is the package followed by "&sign=" and the 64 character SHA-256 hex of the
        // package; an empty map gives only "sign=" plus the digest of empty input, and a digest
        // failure leaves the token empty.
        return StringUtils.concatAll(packageStr.length() > 0 ? StringUtils.concat(packageStr, SUFFIX) : packageStr,
                "sign=", packageToken);
    }
}
