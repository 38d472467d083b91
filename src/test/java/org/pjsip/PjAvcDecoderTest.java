package org.pjsip;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SIP library hands the decoder Annex B frames; the picture size comes from the frame's SPS
 * (PjH264SPSParser), less its cropping and doubled for field coding. The SPS here is written bit by
 * bit after ITU-T H.264 7.3.2.1.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PjAvcDecoderTest {

    @Test
    public void theFramesSpsGivesThePictureSize() {
        // High profile, a scaling list, 120x68 macroblocks cropped by 4 chroma rows: 1920x1080.
        Bits high = new Bits().u(100, 8).u(0, 8).u(40, 8).ue(0).ue(1).ue(0).ue(0).u(0, 1)
                .u(1, 1).u(1, 1).se(-8).u(0, 7) // first list present, ends at once; seven more absent
                .ue(0).ue(0).ue(4).ue(4).u(0, 1).ue(119).ue(67).u(1, 1).u(1, 1).u(1, 1).ue(0).ue(0).ue(0).ue(4);
        assertEquals("1920x1080", sizeOf(high));

        // Baseline, picture order type 1, field coded 40x15 map units: 640x480.
        Bits baseline = new Bits().u(66, 8).u(0xC0, 8).u(30, 8).ue(0).ue(0).ue(1).u(0, 1).se(-2).se(1).ue(2).se(3).se(-3)
                .ue(1).u(0, 1).ue(39).ue(14).u(0, 1).u(0, 1).u(1, 1).u(0, 1);
        assertEquals("640x480", sizeOf(baseline));

        // An SPS cut before its size fields leaves the size unknown.
        assertEquals("0x0", sizeOf(new Bits().u(66, 8).u(0, 8).u(30, 8)));
    }

    private static String sizeOf(Bits sps) {
        PjAvcDecoder decoder = new PjAvcDecoder();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] start = {0, 0, 0, 1};
        frame.write(start, 0, 4);
        byte[] nal = sps.nal(0x67);
        frame.write(nal, 0, nal.length);
        frame.write(start, 0, 4);
        frame.write(new byte[]{0x68, (byte) 0xCE, 0x38, (byte) 0x80}, 0, 4);
        frame.write(start, 0, 4);
        frame.write(new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x21}, 0, 4);
        decoder.decodeOneFrame(frame.toByteArray());
        return decoder.vidWidth + "x" + decoder.vidHeight;
    }

    /** Writes fixed-width and Exp-Golomb fields, then the NAL unit with its emulation prevention. */
    private static class Bits {
        final StringBuilder bits = new StringBuilder();

        Bits u(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                bits.append((value >> i) & 1);
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(0, length - 1).u(value + 1, length);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        byte[] nal(int header) {
            u(1, 1); // rbsp_stop_one_bit
            while (bits.length() % 8 != 0) {
                bits.append(0);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header);
            int zeros = 0;
            for (int i = 0; i < bits.length(); i += 8) {
                int b = Integer.parseInt(bits.substring(i, i + 8), 2);
                if (zeros >= 2 && b <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }
}
