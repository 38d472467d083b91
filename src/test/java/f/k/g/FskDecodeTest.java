package f.k.g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.decode.BaseDecoder;
import app.decode.DecodeBuffer;
import f.k.g.config.AudioConfig;
import f.k.g.config.ExtendedConfig;
import f.k.g.config.FastConfig;
import f.k.g.encode.WaveEncoder;

import java.util.Arrays;

import org.junit.Test;

/**
 * The decoders the audio configs pick read the FSK wave WaveEncoder makes. The encoder sends each
 * byte least significant bit first and the decoders pack most significant bit first (the reader's
 * answer direction), so the test encodes bit-reversed bytes; the tail tone adds one zero byte.
 */
public class FskDecodeTest {
    private static final byte[] DATA = {(byte) 0x81, 0x35, (byte) 0xC4, 0x0F};

    private static short[] wave() {
        byte[] sent = new byte[DATA.length];
        for (int i = 0; i < DATA.length; i++) {
            sent[i] = (byte) (Integer.reverse(DATA[i] & 0xff) >>> 24);
        }
        WaveEncoder encoder = new WaveEncoder();
        short[] wave = new short[encoder.estimateLength(sent) + 200];
        encoder.fillZeros(wave, encoder.encodeBits(wave, 0, sent, sent.length), 200);
        return wave;
    }

    private static byte[] decode(AudioConfig config, short[]... buffers) {
        DecodeBuffer buffer = new DecodeBuffer();
        assertEquals(BaseDecoder.DecodeState.DECODE_COMPLETE, run(config, buffer, buffers));
        return Arrays.copyOf(buffer.bytes, buffer.byteCount);
    }

    private static BaseDecoder.DecodeState run(AudioConfig config, DecodeBuffer buffer, short[]... buffers) {
        BaseDecoder decoder = config.newDecoder();
        decoder.configure(config);
        BaseDecoder.DecodeState state = null;
        for (short[] samples : buffers) {
            // as DecodeThread hands them on: each recorded buffer replaces the last
            buffer.samples = samples;
            buffer.limit = samples.length;
            buffer.readPos = 0;
            state = decoder.decode(buffer);
        }
        return state;
    }

    @Test
    public void sampleAndEdgeDecodersReadTheEncodedBytesAlsoAcrossBuffers() {
        byte[] expected = Arrays.copyOf(DATA, DATA.length + 1);
        short[] wave = wave();
        assertArrayEquals(expected, decode(new AudioConfig(), wave));
        assertArrayEquals(expected, decode(new FastConfig(), wave));
        int half = wave.length / 2;
        assertArrayEquals(expected, decode(new AudioConfig(),
                Arrays.copyOfRange(wave, 0, half), Arrays.copyOfRange(wave, half, wave.length)));
    }

    @Test
    public void aToneWithoutDataEndsInAnErrorAndNotInAnEmptyResult() {
        WaveEncoder encoder = new WaveEncoder();
        // the lead-in tone alone: 0 bits only, so no byte
        short[] tone = new short[18 * 60 + 200];
        encoder.fillZeros(tone, encoder.writeTone(tone, 0, 60), 200);
        assertEquals(BaseDecoder.DecodeState.DECODE_ERROR, run(new AudioConfig(), new DecodeBuffer(), tone));
        assertEquals(BaseDecoder.DecodeState.DECODE_ERROR, run(new FastConfig(), new DecodeBuffer(), tone));
    }

    @Test
    public void theGapDecoderTimesPulsesThatFallOffGradually() {
        // a pulse every 10 samples is a 1, every 20 a 0; a 1 takes two places, the first 20 are lead-in
        StringBuilder bits = new StringBuilder("000000000000000000000000");
        for (byte b : new byte[]{(byte) 0xA5, 0x3C}) {
            for (int i = 7; i >= 0; i--) {
                bits.append((b >> i & 1) == 1 ? "11" : "0");
            }
        }
        short[] samples = new short[20 * (bits.length() + 2) + 200];
        int at = 0;
        for (int i = -2; i < bits.length(); i++) {
            // the first two pulses only start the count
            at += i < 0 || bits.charAt(i) == '0' ? 20 : 10;
            short[] pulse = {30000, 24000, 18000, 12000, 6000};
            System.arraycopy(pulse, 0, samples, at, pulse.length);
        }
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x3C}, decode(new ExtendedConfig(), samples));
    }
}
