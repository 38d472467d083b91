/*
 * Turns bytes into 16-bit sample runs in which each bit becomes one 18-sample pattern: a full
 * cycle for a 1 bit and a single one-sign pulse for a 0 bit. encodeBits writes a 50-pulse lead-in,
 * eight patterns per byte from the lowest bit up, and a 10-pulse tail. Each pattern starts with
 * the sign opposite to the sample before it. estimateLength returns the exact count encodeBits
 * writes, which callers use to size the array.
 */
package f.k.g.encode;

/**
 * 将字节编码为音频波形（频移键控 FSK）。
 */
public class WaveEncoder {

    // 1 位波形（一个完整周期）
    public short[] oneBitWave = {
        20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767,
        20000, -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000
    };

    // 1 位波形反相（与 oneBitWave 相位相反）
    public short[] oneBitInvertedWave = {
        -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767,
        -20000, 20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 20000
    };

    // 0 位波形（半个周期，频率为 oneBit 的一半）
    public short[] zeroBitWave = {
        20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767,
        32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 32767, 20000
    };

    // 0 位波形反相
    public short[] zeroBitInvertedWave = {
        -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767,
        -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000
    };

    /**
     * 将 byteCount 个字节编码为频移键控波形写入 wave
     */
    public int encodeBits(short[] wave, int pos, byte[] buf, int byteCount) {
        // With no array nothing is written and pos comes back unchanged.
        if (wave == null) return pos;

        int position = pos;
        // 引导段：50 个交替相位的 0 位波形
        position = writeTone(wave, position, 50);

        for (int j = 0; j < byteCount; j++) {
            byte d = buf[j];
            for (int bit = 0; bit < 8; ++bit) {
                // Bits go out lowest first, e.g. 0x05 gives 1, 0, 1, 0, 0, 0, 0, 0.
                boolean oneBit = ((byte) (d >> bit & 0x1)) != 0;
                int bitLen = 0;
                if (oneBit) {
                    short[] wv = oneBitWave;
                    // oneBitWave ends negative, so runs of 1 bits keep the same pattern, while
                    // after a 0 pulse (ending positive) the inverted form is used.
                    if (position > 0 && wave[position - 1] > 0) wv = oneBitInvertedWave; // 保持相位连续
                    // wave must hold pos plus estimateLength(buf) samples, or this copy throws.
                    System.arraycopy(wv, 0, wave, position, wv.length);
                    bitLen = wv.length;
                } else {
                    short[] wv = zeroBitWave;
                    if (position > 0 && wave[position - 1] > 0) wv = zeroBitInvertedWave;
                    System.arraycopy(wv, 0, wave, position, wv.length);
                    bitLen = wv.length;
                }
                position += bitLen;
            }
        }
        // 结尾段：10 个交替相位的 0 位波形
        position = writeTone(wave, position, 10);
        return position;
    }

    // 交替写入 count 个 0 位波形，起始相位取决于前一个采样的正负
    public final int writeTone(short[] wave, int pos, int count) {
        int position = pos;
        // At position 0 or after a zero sample the tone starts positive; e.g. 50 pulses from 0
        // give 900 samples, alternating signs and ending on a negative pulse.
        boolean prevHigh = (position > 0 && wave[position - 1] > 0);
        for (int i = 0; i < count; i++) {
            short[] wv = ((i & 1) == (prevHigh ? 1 : 0) ? zeroBitWave : zeroBitInvertedWave);
            System.arraycopy(wv, 0, wave, position, wv.length);
            position += wv.length;
        }
        return position;
    }

    /**
     * 在缓冲区写入 count 个静音（零）采样
     */
    public int fillZeros(short[] wave, int pos, int count) {
        int position = pos;
        // A zero count writes nothing and returns pos.
        while (count-- > 0) {
            wave[position++] = 0;
        }
        return position;
    }

    // 估算将 data 编码所需缓冲区长度
    public int estimateLength(byte[] data) {
        // Counts 60 pulses plus 8 per byte, 18 samples each; e.g. 2 bytes give 18 × 76 = 1368,
        // exactly what encodeBits writes.
        return zeroBitWave.length * (50 + 8 * data.length + 10);
    }
}
