/*
 * Decodes text written in a power-of-two alphabet, base 32 by default, into bytes. The input is
 * normalised first. Then each character's value is shifted into an int buffer, and a byte is
 * emitted whenever eight bits are ready.
 */
package app.paycode;

import java.util.HashMap;
import java.util.Locale;

public class Base32Codec {
    public static final Base32Codec BASE32 = new Base32Codec("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");
    public int        bitsPerChar;
    public int        mask;
    public String     alphabet;
    public char[]     alphabetChars;
    public HashMap<Character, Integer> charValues;

    public Base32Codec(String alphabet) {
        this.alphabet = alphabet;
        this.alphabetChars = alphabet.toCharArray();
        this.mask = this.alphabetChars.length - 1;
        // For 32 symbols this gives 5 bits per character and a mask of 31; both hold only if the
        // alphabet length is a power of two.
        this.bitsPerChar = Integer.numberOfTrailingZeros(this.alphabetChars.length);
        this.charValues = new HashMap<>();

        for(int i = 0; i < this.alphabetChars.length; ++i) {
            this.charValues.put(Character.valueOf(this.alphabetChars[i]), Integer.valueOf(i));
        }
    }

    public byte[] decode(String encoded) throws DecodingException {
        encoded = encoded.trim().replaceAll("-", "").replaceAll(" ", "").replaceFirst("[=]*$", "").toUpperCase(Locale.US);
        if (encoded.length() == 0) {
            return new byte[0];
        }
        // Leftover bits short of a full byte are dropped. For example, in "MY", M=12 and Y=24, so
        // the buffer is 12<<5|24 = 408 with 10 bits; one byte, 408>>2 = 102, is written and 2 bits
        // are discarded.
        byte[] result = new byte[encoded.length() * this.bitsPerChar / 8];
        int buffer = 0;
        int bitsLeft = 0;
        int next = 0;

        for (char ch : encoded.toCharArray()) {
            if (!this.charValues.containsKey(Character.valueOf(ch))) {
                throw new DecodingException("Illegal character: " + ch);
            }
            buffer = buffer << this.bitsPerChar | ((Integer)this.charValues.get(Character.valueOf(ch))).intValue() & this.mask;
            bitsLeft += this.bitsPerChar;
            // a full byte is available in the buffer
            if (bitsLeft >= 8) {
                result[next] = (byte)(buffer >> bitsLeft - 8);
                bitsLeft -= 8;
                next++;
            }
        }

        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
