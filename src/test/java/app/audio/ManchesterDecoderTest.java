package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import android.app.Application;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A reader's reply as the phone records it: a clock preamble of 5-sample halves, one wide half,
 * then each bit as two halves with an edge in the middle (falling for 1), every byte MSB first
 * with an even parity bit, framed as A5, length, payload, CRC, 5A.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManchesterDecoderTest {

    static byte[] packet(byte[] payload, boolean badCrc) {
        byte[] p = new byte[payload.length + 5];
        p[0] = (byte) 0xA5;
        p[1] = (byte) (0x60 | (payload.length >> 8 & 0x0F));
        p[2] = (byte) payload.length;
        System.arraycopy(payload, 0, p, 3, payload.length);
        p[p.length - 2] = (byte) (CrcTable.computeCrc(p, 1, p.length - 2) ^ (badCrc ? 1 : 0));
        p[p.length - 1] = 0x5A;
        return p;
    }

    static short[] record(byte[] bytes) {
        List<Integer> bits = new ArrayList<>();
        for (byte b : bytes) {
            int ones = 0;
            for (int i = 7; i >= 0; i--) {
                int bit = b >> i & 1;
                ones += bit;
                bits.add(bit);
            }
            bits.add(ones % 2);
        }
        for (int i = 0; i < 18; i++) {
            bits.add(0);
        }
        List<Short> pcm = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            pcm.add((short) 0);
        }
        short amp = 8000;
        short first = (short) (bits.get(0) == 1 ? amp : -amp);
        for (int h = 0; h < 24; h++) {
            // the preamble ends on the sign opposite to the first data half
            short level = (short) ((h % 2 == 1) ? -first : first);
            for (int i = 0; i < 5; i++) {
                pcm.add(level);
            }
        }
        for (int n = 0; n < bits.size(); n++) {
            short high = (short) (bits.get(n) == 1 ? amp : -amp);
            for (int i = 0; i < (n == 0 ? 10 : 5); i++) {
                pcm.add(high);
            }
            for (int i = 0; i < 5; i++) {
                pcm.add((short) -high);
            }
        }
        for (int i = 0; i < 1500; i++) {
            pcm.add((short) 0);
        }
        short[] out = new short[pcm.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = pcm.get(i);
        }
        return out;
    }

    @Test
    public void decodesAFrameAndRejectsABadCrc() {
        byte[] sent = packet(new byte[]{0x12, 0x34, (byte) 0xF0, 0x0F}, false);
        short[] pcm = record(sent);
        DecodeResult ok = ManchesterDecoder.decode(pcm, pcm.length, 0);
        assertEquals(0, ok.errorCode);
        byte[] got = (byte[]) ok.frames.get(0);
        assertArrayEquals(sent, Arrays.copyOf(got, sent.length));

        short[] bad = record(packet(new byte[]{0x12, 0x34, (byte) 0xF0, 0x0F}, true));
        assertEquals(DecodeResult.ERROR_CHECK_ERROR, ManchesterDecoder.decode(bad, bad.length, 0).errorCode);
    }
}
