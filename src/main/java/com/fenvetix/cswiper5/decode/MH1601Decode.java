/*
 * Turns a stream of audio samples into bytes in three stages, which decode runs in order.
 * findPreamble waits for the first sample outside a hysteresis band around zero. decodeBits turns
 * each interval between crossings of opposite band edges into a bit: a short interval gives 1 and
 * a long one gives 0. decodeBytes finds a sync pattern and then maps groups of bits to nibbles
 * through codeTable. Progress lives in the Voice fields (start, bitPos, bitsDecoded, bytesDecoded)
 * and in state, edgeDirection and the counters, so one capture can be fed over several decode
 * calls. configure, or initialize which calls it, must run before decoding.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;
import com.fenvetix.cswiper5.util.StringUtil;

/**
 * 基于IO媒介访问芯片的解码
 */
public class MH1601Decode  extends Decode {

    protected int sampleIndex;      // 计数一个位中第n个采样

    /**
     * configure fixes midLevel at 0, so the band is symmetric and inclusive: with halfWidth 1000
     * it runs from -1000 to 1000.
     */
    protected int midLevel;         // 中线
    protected int halfWidth;        // hystersis宽度
    protected int lowThreshold;     // 中线-hystersis宽度
    protected int highThreshold;    // 中线+hystersis宽度

    private float baudRate = 4800.0F; // 波特率
    /**
     * If fewer bits than this have been collected when a burst ends, decodeBits clears bitPos and
     * returns to search instead of byte decoding.
     */
    protected int minOutputCount;   // 进入字节解码所需的最少位数
    /**
     * Compared against inBandRun, the count of consecutive in-band samples; reaching this count
     * ends the current burst.
     */
    protected int maxInBandCount;   // 连续稳定区间最大次数, 用于判断读卡完成
    /**
     * An interval of at most this many samples since the last edge becomes a 1 bit; a longer
     * interval becomes a 0.
     */
    protected int longPulseLimit;   // 长脉冲的持续采样数，用于判断是1还是0
    protected int shortPulseLimit;  // 短脉冲的持续采样数，用于判断是1还是0
    /**
     * Counted up on every sample and cleared by resetCounters whenever a bit is produced, so it
     * holds the width of the current half-cycle.
     */
    protected int samplesSinceEdge; // 自上一次触发沿以来的采样数
    protected int inBandRun;        // hystersis 带内的连续运行

    /**
     * The numeric order matters. decode keeps running findPreamble and decodeBits while state is
     * below stateDecodeBytes. It runs decodeBytes for any value from stateDecodeBytes upward,
     * stateOverflow included. It reports completion only for stateComplete.
     */
    protected final int stateSearch = 0;          // 查找消息前缀
    protected final int stateDecodeBits = 1;      // 从语音样本中解码数据位
    protected final int stateDecodeBytes = 2;     // 从位数据中解码出字节
    protected final int stateOverflow = 3;        // 位缓冲区溢出
    protected final int stateFailed = 4;          // 字节解码结束(查表失败或没有字节)
    protected final int stateComplete = 5;        // 字节解码结束(位数据用尽或字节缓冲区已满)
    /**
     * Kept between decode calls. Only configure sets it back to stateSearch, so once a capture has
     * reached byte decoding, later decode calls go straight to decodeBytes until initialize runs
     * again.
     */
    protected int state = stateSearch;

    protected final byte zeroBit = 0;
    protected final byte oneBit = 1;
    /**
     * Set to +1 after a crossing above highThreshold and -1 after one below lowThreshold;
     * decodeBits produces a bit only when a sample crosses the opposite edge, and then flips this
     * value.
     */
    protected int edgeDirection = 0;
    protected final int unusedCount = 0;

    /**
     * Indexed by nibble value 0 to 15, with entries of different lengths. decodeBytes takes the
     * first entry in index order that matches the start of its bit window. Entry 0 is also used as
     * the sync pattern. In the bit stream, each matched entry is followed by one separator bit.
     */
    protected final byte[][] codeTable = {
            {1,0,0,0,0}, //   0 0 0 0 0   0
            {0,0,0,0,1}, //   0 0 0 0 1   1
            {0,0,0,1,0}, //   0 0 0 1 0   2
            {1,0,0,1,1,1,1},	//   0 0 0 1 1   3
            {0,0,1,0,0}, //   0 0 1 0 0   4
            {1,0,1,1,0,1,1},	//   0 0 1 0 1   5
            {1,0,1,1,1,1,0},	//   0 0 1 1 0   6
            {0,0,1,1,1,1,1},	//   0 0 1 1 1   7
            {0,1,0,0,0}, //   0 1 0 0 0   8
            {1,1,1,0,0,1,1},	//   0 1 0 0 1   9
            {1,1,1,0,1,1,0},	//   0 1 0 1 0   A
            {0,1,0,1,1,1,1},	//   0 1 0 1 1   B
            {1,1,1,1,1,0,0},	//   0 1 1 0 0   C
            {0,1,1,1,0,1,1},	//   0 1 1 0 1   D
            {0,1,1,1,1,1,0},	//   0 1 1 1 0   E
            {1,1,1,1,1,1,1,1,1}	//   0 1 1 1 1   F
    };

    /**
     * 重置采样计数
     */
    protected final void resetCounters() {
        // Called when a bit is produced or a preamble is found, so both counts are measured from
        // the latest edge.
        samplesSinceEdge = 0;
        inBandRun = 0;
    }

    /**
     * 从CSetting读取到需要的信息
     * @param setting
     */
    public void configure(CSetting setting) {
        edgeDirection = 0;
        // The cast to short keeps only the low 16 bits of the setting.
        short uHalfHysteresis = (short) setting.getHalfHysteresis();
        this.sampleIndex = 0;
        this.midLevel = 0;

        this.halfWidth = uHalfHysteresis;
        this.lowThreshold = this.midLevel - this.halfWidth;
        this.highThreshold = this.midLevel + this.halfWidth;
        this.baudRate =(float) setting.getBaudRate();
        this.minOutputCount = setting.getMinBitCount();

        this.maxInBandCount = setting.getInvalidCycleCountMax();
        // A new configuration always restarts at the preamble search.
        this.state = stateSearch;

        // The quotient is samples per bit: a sample rate of 44100 at 4800 baud gives 9.1875.
        float uSPerBit = ((float) setting.getSampleRate()) / this.baudRate;
        // The long limit is 1.5 bit periods, truncated: 9.1875 gives (int)13.78 = 13. The short
        // limit is half a period: (int)4.59 = 4.
        this.longPulseLimit = (int) (uSPerBit * 1 / 2 + uSPerBit);
        this.shortPulseLimit = (int) (uSPerBit - uSPerBit * 1 / 2);
    }

    /**
     * 寻找第一个越出滞后带的采样
     * @param voice
     * @return
     */
    public int findPreamble(Voice voice) {
        int searchState = stateSearch;
        short[] samples = voice.samples;
        int sampleIndex = voice.start;
        for (; sampleIndex < voice.end; sampleIndex ++) {
            short sample = samples[sampleIndex];
            if (sample >= this.lowThreshold && sample <= this.highThreshold) {
                continue;
            }
            //检测到第一个触发。 是上沿还是下沿（bit1还是bit0但是要取决于他的出发沿是上沿还是下沿）
            if (sample > this.highThreshold) {
                this.edgeDirection = 1;
            } else {
                this.edgeDirection = -1;
            }
            searchState = stateDecodeBits;
            this.resetCounters();
            voice.bitPos = unusedCount;
            voice.bitsDecoded = unusedCount;
            break;
        }
        // The loop breaks before incrementing, so voice.start stays on the triggering sample and
        // decodeBits counts it as the first sample since the edge. If no sample leaves the band,
        // start becomes end and stateSearch is returned.
        voice.start = sampleIndex;
        return searchState;
    }

    /**
     * 从语音样本解码位数据
     * @param voice
     * @return
     */
    public int decodeBits(Voice voice) {
        byte[] bits = voice.bits;
        short[] samples = voice.samples;

        int decodeState = stateDecodeBits;
        boolean isInBand;
        boolean bGenerateBit = false;

        int startIndex = voice.start;
        int bitPos = voice.bitPos;

        for (;startIndex < voice.end;startIndex ++) {
            // When decodeState changes without a break (the return to search), the loop stops
            // here, after startIndex has already moved past the sample that caused the change.
            if (decodeState != stateDecodeBits) {
                break;
            }

            short sample = samples[startIndex];
            isInBand = (sample >= lowThreshold) && (sample <= highThreshold);
            ++samplesSinceEdge;
            if (isInBand) {
                ++inBandRun;
                bGenerateBit = false;
                // Example: with maxInBandCount 50 and minOutputCount 100, a quiet run of 50
                // samples sends a 120-bit burst to byte decoding, but drops a 40-bit burst and
                // restarts the search.
                if (inBandRun >= this.maxInBandCount) {
                    if (bitPos >= minOutputCount) {
                        decodeState = stateDecodeBytes;
                        break;
                    }
                    decodeState = stateSearch;
                    bitPos = 0;
                }
            } else {
                inBandRun = 0;
                // A bit is produced only when the sample crosses the band edge opposite to the
                // last one, so once per half-cycle; samples that stay beyond the same edge only
                // lengthen the interval.
                if (this.edgeDirection > 0) {
                    if (sample < lowThreshold) {
                        edgeDirection = -1;
                        bGenerateBit = true;
                    } else {
                        bGenerateBit = false;
                    }
                } else { //处于下沿，检测上沿
                    if (sample > highThreshold) {
                        this.edgeDirection = 1;
                        bGenerateBit = true;
                    } else {
                        bGenerateBit = false;
                    }
                }
            }

            if (bGenerateBit) {
                // A full bit array gives stateOverflow, and decode still passes the bits collected
                // so far to decodeBytes.
                if (bitPos >= bits.length) {
                    decodeState = stateOverflow;
                    break;
                }
                // The interval includes the crossing sample: with longPulseLimit 13, a crossing 9
                // samples after the previous edge gives 1 and one 18 samples after gives 0.
                if (samplesSinceEdge <= longPulseLimit) {
                    bits[bitPos ++] = 1;
                } else {
                    bits[bitPos ++] = 0;
                }
                resetCounters();
            }
        }

        // Writing progress back lets the next decode call continue the same burst on further
        // samples.
        voice.bitPos = bitPos;
        voice.bitsDecoded = bitPos;
        voice.start = startIndex;
        return decodeState;
    }

    /**
     * 跳过同步码后，每次取最多10位查表得到半字节，两个半字节合为一个字节
     * @param voice
     * @return
     */
    public int decodeBytes(Voice voice) {
        int decodeState;
        int bytesIndex = 0;
        int i = 0;
        // Serves both as the lookup window size and as the number of sync-code lengths skipped at
        // the start; with a 5-bit sync code the search begins at bit 50.
        final int syncBitCount = 10;
        byte lastByte = 0;
        int nibbleCount = 0;
        int nextNibble;
        byte[] nextBytes = new byte[syncBitCount];
        byte[] bits = voice.bits;
        byte[] bytes = voice.bytes;
        byte[] syncCode = codeTable[0];
        int syncLength = syncCode.length;

        // 跳过前导区后寻找同步码
        int bitIndex;
        // The empty loop stops at the first sync match, or when fewer than syncLength bits remain.
        for (bitIndex = syncLength * syncBitCount; bitIndex + syncLength <= voice.bitPos
                && !StringUtil.regionEquals(bits, bitIndex, syncCode, syncLength); ++bitIndex) {
        }
        //跳过所有重复的同步码
        while (bitIndex + syncLength <= voice.bitPos
                && StringUtil.regionEquals(bits, bitIndex, syncCode, syncLength)) {
            // Each sync code is followed by one separator bit, hence the step of syncLength + 1.
            bitIndex += (syncLength + 1);
        }

        // 从同步位之后开始解码
        while (true) {
            // Running out of bits counts as stateComplete; a nibble still waiting in lastByte for
            // its partner is then not stored.
            if (bitIndex >= voice.bitPos) {
                decodeState = stateComplete;
                break;
            }
            // Bits are copied until the 10-bit window is full or the stream ends. Window entries
            // past i that are left from an earlier lookup are never compared, because an entry is
            // only tried when its length is at most i.
            nextBytes[i] = bits[bitIndex + i];
            ++i;
            if ((i < nextBytes.length) && ((bitIndex + i) < voice.bitPos)) {
                continue;
            }

            // 查表 chkCode
            for (nextNibble = 0; nextNibble <= 15; nextNibble ++) {
                // Entries are tried from 0 upward; the first whose whole length fits in the filled
                // window and matches is taken.
                if (i >= codeTable[nextNibble].length &&
                        StringUtil.regionEquals(nextBytes, 0, codeTable[nextNibble], codeTable[nextNibble].length)) {
                    break;
                }
            }

            // chkCode
            if (nextNibble > 15) {
                decodeState = stateFailed;
                break;
            }
            // Skips the matched code plus its separator bit; the window is then refilled from this
            // position.
            bitIndex += (codeTable[nextNibble].length + 1);
            ++nibbleCount;

            // Example: nibbles 3 then 10 give lastByte 0x03, then 0x03 | 0xA0 = 0xA3 is stored.
            if ((nibbleCount & 0x01) == 1) {    // 奇数个半字节: 暂存为低四位
                lastByte = (byte) nextNibble;
                i = 0;
            } else {
                if (bytesIndex < bytes.length) {
                    lastByte = (byte) (lastByte | (byte) (nextNibble << 4));    //合并为一个字节高四位低四位
                    bytes[bytesIndex ++] = lastByte;
                    i = 0;
                } else {
                    // When the byte array is already full, decoding ends as complete and the
                    // pending nibble pair is dropped.
                    decodeState = stateComplete;
                    break;
                }
            }
        }
        voice.bytesDecoded = bytesIndex;
        // A stateComplete result still becomes stateFailed when no byte was produced.
        decodeState = (voice.bytesDecoded > 0) ? decodeState : stateFailed;
        return decodeState;
    }

    @Override
    public final void initialize(CSetting setting) {
        // decodeState is the status reported to callers; configure then puts the internal stage,
        // state, back to stateSearch.
        this.decodeState = DecodeState.DECODE_IDLE;
        this.configure(setting);
    }

    @Override
    public final DecodeState decode(Voice voice) {
        // A stage may return stateSearch again, and the search then restarts on the remaining
        // samples within the same call.
        while((voice.start < voice.end) && (stateDecodeBytes > state)) {
            switch (state) {
                case stateSearch:
                    this.decodeState = DecodeState.DECODE_IDLE;
                    state = this.findPreamble(voice);
                    break;
                case stateDecodeBits:
                    this.decodeState = DecodeState.DECODE_DECODING;
                    state = this.decodeBits(voice);
                    break;
            }
        }
        // Because state persists, this branch can also run at the start of a call without
        // consuming samples.
        if (state >= stateDecodeBytes) {
            state = this.decodeBytes(voice);
            // Only stateComplete passes this test, so stateFailed becomes DECODE_ERROR.
            if (state >= stateComplete) {
                this.decodeState = DecodeState.DECODE_COMPLETE;
            } else {
                this.decodeState = DecodeState.DECODE_ERROR;
            }
        }
        return decodeState;
    }
}
