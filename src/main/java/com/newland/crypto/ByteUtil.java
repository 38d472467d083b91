package com.newland.crypto;

public final class ByteUtil {
    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    public static char[] HEXCHAR = "0123456789ABCDEF".toCharArray();

    public static byte[] codes = new byte[256];

    /**
     * BASE 64
     */
    public static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

    static {
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (26 + i - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (52 + i - '0');
        }
        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param raw 字节数组
     * @return 如 [12,45] -> ”0C2D"
     */
    public static String toHexString(byte[] raw) {
        StringBuilder hex = new StringBuilder(2 * raw.length);
        for (int i = 0; i < raw.length; i++) {
            hex.append(HEXCHAR[(raw[i] & 0xF0) >>> 4]).append(HEXCHAR[raw[i] & 0x0F]);
        }

        return hex.toString();
    }

    /**
     * calculate binary decode base64 string
     */
    public static byte[] decodeBase64(String base64Str) {
        return decodeBase64(base64Str.toCharArray());
    }

    /**
     * calculate binary decode base64 string
     */
    public static byte[] decodeBase64(char[] data) {
        int len = data.length;
        int i = 0;
        byte b1;
        byte b2;

        for (int j = 0; j < data.length; j++) {
            if ((data[j] > 255) || (codes[data[j]] < 0)) {
                len--; // ignore non-valid chars and padding
            }
        }
        // calculate required length:
        // -- 3 bytes for every 4 valid base64 chars
        // -- plus 2 bytes if there are 3 extra base64 chars,
        // or plus 1 byte if there are 2 extra.

        int adjust = len % 4;

        int bytesLength = len / 4 * 3 + (adjust == 3 ? 2 : 0) + (adjust == 2 ? 1 : 0);

        byte[] bytes = new byte[bytesLength];

        // extract base64 chars into bytes array
        i = 0;
        len = 0; // new length

        int bitsAvail = 0;
        int bitsEncoded = 0;
        while (i < data.length) {
            if (data[i] > 255) {
                b1 = -1;
            } else {
                b1 = codes[data[i]];
            }
            if (b1 >= 0) {
                bitsEncoded += 6;
                bitsAvail = (bitsAvail << 6) | b1;
                if (bitsEncoded >= 8) {
                    bitsEncoded -= 8;
                    b2 = (byte) ((bitsAvail >> bitsEncoded) & 0xFF);
                    bytes[len++] = b2;
                }
            }
            i++;
        }

        if (len != bytes.length) {
            throw new Error("Miscalculated data length (wrote " + len + " instead of " + bytes.length + ")");
        }

        return bytes;
    }

    public static char[] encode2Base64Chars(byte[] data) {
        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & data[(i + 1)]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & data[(i + 2)]);
                quad = true;
            }

            out[(index + 3)] = alphabet[(quad ? val & 0x3F : 64)];
            val >>= 6;
            out[(index + 2)] = alphabet[(trip ? val & 0x3F : 64)];
            val >>= 6;
            out[index + 1] = alphabet[(val & 0x3F)];
            val >>= 6;
            out[index + 0] = alphabet[(val & 0x3F)];
        }
        return out;
    }

    /**
     * Encode the binary array into String.
     */
    public static String encodeToBase64String(byte[] binaryData) {
        return new String(encode2Base64Chars(binaryData));
    }

    /**
     * hexadecimal string to binary bytes array
     */
    public static byte[] hex2Bin(String s) {
        byte[] inputArray = s.getBytes();
        byte[] outputArray = new byte[(inputArray.length + 1) / 2];

        for (int i = 0; i < inputArray.length; i++) {
            int result = Math.abs(inputArray[i]);

            // set the value for this nibble
            if (result >= '0' && result <= '9') {
                result -= '0';
            } else if (result >= 'A' && result <= 'F') {
                result -= 'A';
                result += 10;
            } else if (result >= 'a' && result <= 'f') {
                result -= 'a';
                result += 10;
            } else {
                result = 0;
            }
            result &= 0x0F;

            // even positions hold the high nibble
            if (i % 2 == 0) {
                result <<= 4;
            }

            // lay it on top
            outputArray[i / 2] |= result;
        }

        return outputArray;
    }

    /**
     * shift bytes array left
     */
    public static void shiftLeft(byte[] input, int n) {
        byte carry = 0;
        for (int i = input.length - 1; i >= 0; i--) {
            byte mask = (byte) ((input[i] & 0xff) >>> (8 - n));
            input[i] <<= n;
            input[i] = (byte) (carry | input[i]);
            carry = mask;
        }
    }

    /**
     * shift bytes array right
     */
    public static void shiftRight(byte[] input, int n) {
        int i;
        int carry = 0;
        for (i = 0; i < input.length; i++) {
            int forwardCarry = input[i] & 0xff;

            // do the shift itself
            input[i] = (byte) ((carry | (forwardCarry >>> n)) & 0xff);

            // keep the bits shifted off for the next byte
            carry = (0xff & (forwardCarry << (8 - n)));
        }
    }

    /**
     * Decode a String in Hex format to an array of bytes.
     *
     * @param hex The String to be decoded.
     * @return an array of bytes based on the input String.
     */
    public static final byte[] toBytes(String hex) {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bts;
    }

    /**
     * print bytes using binary form
     */
    public static void printBytesBin(String hintMessage, byte[] originData) {
        System.out.println(hintMessage);

        int tempInt = 0x80;
        for (int i = 0; i < originData.length; i++) {
            // convert byte to binary
            int j = 0;
            tempInt = 0x80;
            while (j < 8) {
                // shift the tempInt to 1000 0000, 0100 0000, 0010 0000
                if ((tempInt & originData[i]) != 0)// result of the AND between byte and tempInt is not zero
                {
                    System.out.print("1");
                } else {
                    System.out.print("0");
                }
                tempInt >>>= 1;
                j++;// lower the range of position
            }

        }
        System.out.println();
    }

    /**
     * print bytes using hex form
     */
    public static void printBytesHex(String hintMessage, byte[] originData) {
        System.out.println(hintMessage);
        for (int i = 0; i < originData.length; i++) {
            System.out.printf("%02X", originData[i]);
        }
        System.out.println();
    }
}
