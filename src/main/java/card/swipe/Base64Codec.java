/*
 * Decodes standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding) into bytes. A static
 * initializer fills the 64-character alphabet in value order and builds a 128-entry reverse table
 * from ASCII code to 6-bit value, which decode uses for every character.
 */
package card.swipe;

public class Base64Codec {
    public static char[] alphabet = new char[64];
    public static byte[] decodeTable;

    static {
        System.getProperty("line.separator");
        int index = 0;
        for (char ch = 'A'; ch <= 'Z'; ch = (char) (ch + 1)) {
            alphabet[index] = ch;
            index++;
        }
        for (char ch2 = 'a'; ch2 <= 'z'; ch2 = (char) (ch2 + 1)) {
            alphabet[index] = ch2;
            index++;
        }
        for (char ch3 = '0'; ch3 <= '9'; ch3 = (char) (ch3 + 1)) {
            alphabet[index] = ch3;
            index++;
        }
        alphabet[index] = '+';
        alphabet[index + 1] = '/';
        // Covers ASCII codes 0 to 127; any code not in the alphabet, '=' included, stays -1 so
        // decode rejects it.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int i2 = 0; i2 < 64; i2++) {
            decodeTable[alphabet[i2]] = (byte) i2;
        }
    }

    public static byte[] decode(String encoded) {
        char[] input = encoded.toCharArray();
        int inputLength = input.length;
        // The length check counts padding, so "TWE=" passes while "TWE" is rejected; an empty
        // string passes and yields an empty array.
        if (inputLength % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Strip trailing '=' padding
        while (inputLength > 0 && input[inputLength - 1] == '=') {
            inputLength--;
        }
        // Three bytes per four characters once padding is removed: "TWE=" keeps 3 characters and
        // gets 3*3/4 = 2 output bytes.
        byte[] output = new byte[(inputLength * 3) / 4];
        int outputIndex = 0;
        int end = inputLength + 0;
        int i = 0;
        while (i < end) {
            int i2 = i + 1;
            char ch0 = (char) input[i];
            int i3 = i2 + 1;
            char ch1 = (char) input[i2];
            // Characters past the end decode as 'A' (zero bits)
            char ch2 = 'A';
            if (i3 < end) {
                int i4 = i3 + 1;
                ch2 = (char) input[i3];
                i3 = i4;
            }
            int i5 = i3;
            char ch3 = 'A';
            if (i5 < end) {
                int i6 = i5 + 1;
                ch3 = (char) input[i5];
                i5 = i6;
            }
            // Checked before the lookup because the table has only 128 entries.
            if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = decodeTable[ch0];
            byte b1 = decodeTable[ch1];
            byte b2 = decodeTable[ch2];
            byte b3 = decodeTable[ch3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            // c0 joins b0 with the top 2 bits of b1, c1 the low 4 bits of b1 with the top 4 of b2,
            // c2 the low 2 bits of b2 with b3.
            int c0 = (b0 << 2) | (b1 >>> 4);
            int c1 = ((b1 & 15) << 4) | (b2 >>> 2);
            int c2 = ((b2 & 3) << 6) | b3;
            int outputIndex2 = outputIndex + 1;
            output[outputIndex] = (byte) c0;
            // In the last group, bytes beyond the output size come only from missing characters
            // and are dropped; for "TWE=" c2 is not written.
            if (outputIndex2 < output.length) {
                outputIndex = outputIndex2 + 1;
                output[outputIndex2] = (byte) c1;
            } else {
                outputIndex = outputIndex2;
            }
            if (outputIndex < output.length) {
                int outputIndex3 = outputIndex + 1;
                output[outputIndex] = (byte) c2;
                outputIndex = outputIndex3;
            }
            i = i5;
        }
        return output;
    }
}
