/*
 * Works with card track bytes. parseTrack scans for the account-number field between ';' and '='.
 * encryptBlock packs data with a length prefix, eight random bytes and a timestamp, then encrypts
 * it with a public key loaded once at class initialisation. encryptBlock wipes its plaintext
 * working buffer on both the success and the failure path.
 */
package app.swipe2;

import app.common.crypto.PublicKeyCipher;

import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * 解析及加密卡数据
 */
public final class CardDataCodec
{
    /**
     * Stays null if key loading fails, since the exception is only printed.
     */
    public static PublicKey publicKey;

    /**
     * One shared SecureRandom supplies the random padding bytes for every block.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    static {

        try {
            publicKey = PublicKeyCipher.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGvaRroOJgSRTkARokSIzpxEDm0j7ALk32qI+7nxq3SMK+YpqhFdJgxtSHtIuiWMxPnqKyz4U7w02S+0las4XoWTTmlLtFFtAgnf7Z2MTJOL+IbUnplF7LuLGEbPSsPz/nFmWrTjNA9h9l2gZQbk6ckGDp8eUMREo6UVft+0RkTQIDAQAB");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static CardData parseTrack(byte data[], int len) {

        int n;
        int i;
        int j;

        if(data == null)
            return null;

        i = 0;
        n = -1;
        // After the scan, i is the index after the last ';' (0 if there is none), and n is the
        // index of the last '=' (-1 if there is none).
        for (j = 0; j < len; j++) {

            if(data[j] == ';')
                i = j+ 1;


            if(data[j] == '=')
                n = j;
        }

        //匹配规则：卡号码长度大于12且不大于19
        if(i >= 0 && n - i > 12 && n - i <= 19 ) {

            new String(data, i, 4);
            new String(data, n - 4, 4);

            if(n + 5 < data.length) {
                new String(data, n + 1, 4);
            }
        }

        return null;
    }

    public static byte[] encryptBlock(byte data[], int len) {

        // Null or empty input gives null. len must not exceed data.length, or arraycopy throws and
        // the method returns null.
        if(data == null || data.length == 0)
            return null;

        //数据 + 8字节随机数 + 8字节时间戳，另加2字节长度
        int blockSize = len + 16;

        byte buf[] = null;

        try {
            buf = new byte[blockSize + 2];

            //存储长度
            buf[0] = (byte) ((len >> 8) & 0xFF);
            buf[1] = (byte) (len & 0xFF);

            //载入数据
            System.arraycopy(data, 0, buf, 2, len);

            for (int i = 0; i < 8; i++) {
                int x = RANDOM.nextInt(256);
                buf[len + 2 + i] = (byte) (x & 0xFF);
            }

            long time = System.currentTimeMillis();

            // Fills from the last byte backwards. Each rotate brings the next byte into the low
            // position, so bytes 50..57 hold the timestamp big-endian. The cast keeps the low 8
            // bits even when the rotated value is negative.
            for (int j = 0; j < 8; j++) {

                buf[blockSize - j - 1 + 2] = (byte) (time % 256L);
                time = Long.rotateRight(time, 8);
            }

            //进行数据加密
            byte block[] = PublicKeyCipher.encrypt(buf, publicKey);
            return block;

        } catch (Exception e) {
            e.printStackTrace();

            if (buf != null) {
                for (int i = 0; i < buf.length; i++)
                    buf[i] = 0;
            }
        } finally {

            // Runs on every path, so the unencrypted card data never outlives the call in buf.
            if (buf != null) {
                for (int i = 0; i < buf.length; i++)
                    buf[i] = 0;
            }
        }

        return null;
    }
}
