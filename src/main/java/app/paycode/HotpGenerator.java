/*
 * Computes HOTP-style numeric codes. A counter is written as 8 big-endian bytes and signed by the
 * supplied MacProvider. The signature is dynamically truncated to a 31-bit number, reduced modulo
 * 10^passCodeLength and zero-padded on the left.
 */
package app.paycode;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public class HotpGenerator {
    public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    public final MacProvider codec;

    public final int passCodeLength;

    public HotpGenerator(MacProvider codec, int passCodeLength) {
        // passCodeLength indexes POWERS_OF_TEN, so it must stay within 0 to 9.
        if (passCodeLength < 0 || passCodeLength > 9) {
            throw new IllegalArgumentException("PassCodeLength must be between 1 and 9 digits.");
        }
        this.codec = codec;
        this.passCodeLength = passCodeLength;
    }

    public String generate(long counter) throws GeneralSecurityException { return computeCode(ByteBuffer.allocate(8).putLong(counter).array()); }

    public String computeCode(byte[] value) throws GeneralSecurityException {
        byte[] hash = codec.sign(value);
        // dynamic truncation: the low nibble of the last byte selects the offset
        int offset = hash[hash.length - 1] & 15;
        // Four bytes are read from an offset between 0 and 15, so the MAC must be at least 19
        // bytes long; otherwise readInt fails and an IllegalStateException is thrown.
        DataInput input = new DataInputStream(new ByteArrayInputStream(hash, offset, hash.length - offset));
        int truncatedHash;
        try {
            truncatedHash = input.readInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // For example, a truncated value of 123456789 with 6 digits yields 456789.
        String result = Integer.toString((truncatedHash & 0x7FFFFFFF) % POWERS_OF_TEN[passCodeLength]);
        int i = result.length();
        while (i < passCodeLength) {
            result = "0"+ result;
            i += 1;
        }
        return result;
    }

    public interface MacProvider {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }
}
