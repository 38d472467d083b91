package com.fenvetix.cswiper5.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fenvetix.cswiper5.setting.CSetting;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's signal as the phone records it, at the default 44.1 kHz and 2 kbit/s: a short
 * width (20 samples) is a 1 and a long one (44) a 0, then silence ends the swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class MH1601DecodeTest {
    static final String LEAD_IN = "000000000000000000000000";

    /** Alternating half-waves, one a bit, and one more to close the last. */
    static short[] halfWaves(String bits) {
        short[] samples = new short[44 * (bits.length() + 1) + 200];
        int at = 0;
        for (int i = 0; i <= bits.length(); i++) {
            int width = i < bits.length() && bits.charAt(i) == '1' ? 20 : 44;
            Arrays.fill(samples, at, at + width, (short) (i % 2 == 0 ? 20000 : -20000));
            at += width;
        }
        return samples;
    }

    /** A pulse that falls off over several samples at the end of each width. */
    static short[] pulses(String bits) {
        short[] samples = new short[44 * (bits.length() + 1) + 200];
        int at = 0;
        for (int i = -1; i < bits.length(); i++) {
            at += i < 0 || bits.charAt(i) == '0' ? 44 : 20;
            short[] pulse = {30000, 24000, 18000, 12000, 6000};
            System.arraycopy(pulse, 0, samples, at, pulse.length);
        }
        return samples;
    }

    /** Each bit of the bytes, most significant first: a 1 takes two places and a 0 one. */
    static String twoPlaceOnes(byte... bytes) {
        StringBuilder bits = new StringBuilder(LEAD_IN);
        for (byte b : bytes) {
            for (int i = 7; i >= 0; i--) {
                bits.append((b >> i & 1) == 1 ? "11" : "0");
            }
        }
        return bits.toString();
    }

    static Voice decode(Decode decoder, CSetting setting, short[] samples, DecodeState expected) {
        decoder.initialize(setting);
        Voice voice = new Voice();
        voice.samples = samples;
        voice.end = samples.length;
        assertEquals(expected, decoder.decode(voice));
        return voice;
    }

    @Test
    public void aFrameOfCodedNibblesDecodesIntoItsBytes() {
        // lead-in, sync 10000, then 35 and A7 low nibble first, each code followed by one spare bit
        String bits = "00000000000000000000000000000000000000000000000000" + "100000"
                + "10110110" + "10011110" + "00111110" + "11101100";
        Voice voice = decode(new MH1601Decode(), new CSetting(), halfWaves(bits), DecodeState.DECODE_COMPLETE);
        assertArrayEquals(new byte[]{0x35, (byte) 0xA7}, Arrays.copyOf(voice.bytes, voice.bytesDecoded));
    }

    @Test
    public void aSwipeThatYieldsNoByteIsAnError() {
        short[] zeros = halfWaves("000000000000000000000000000000000000000000000000000000000000");
        decode(new MH1601IODecode(), new CSetting(), zeros, DecodeState.DECODE_ERROR);
        decode(new MH1601Decode(), new CSetting(), zeros, DecodeState.DECODE_ERROR);
        Voice voice = decode(new MH1601IODecode(), new CSetting(), halfWaves(twoPlaceOnes((byte) 0xA5, (byte) 0x3C)),
                DecodeState.DECODE_COMPLETE);
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x3C}, Arrays.copyOf(voice.bytes, voice.bytesDecoded));
    }

    @Test
    public void theMotoDecoderTimesPulsesThatFallOffGradually() {
        CSetting setting = new CSetting();
        setting.maxWindow = 60;
        Voice voice = decode(new MH1601IOMotoDecode(), setting, pulses(twoPlaceOnes((byte) 0xA5, (byte) 0x3C)),
                DecodeState.DECODE_COMPLETE);
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x3C}, Arrays.copyOf(voice.bytes, voice.bytesDecoded));
    }

    @Test
    public void theFilteredDecoderStopsAtAFullBitBufferAndDecodesWhatItHolds() {
        CSetting setting = new CSetting();
        setting.filterLength = 4410;
        setting.maxWindow = 60;
        char[] ones = new char[110000];
        Arrays.fill(ones, '1');
        Voice voice = decode(new MH1601IODecodeWithHFFilter(), setting, halfWaves("0" + new String(ones)),
                DecodeState.DECODE_COMPLETE);
        assertEquals(1024, voice.bytesDecoded);
    }
}
