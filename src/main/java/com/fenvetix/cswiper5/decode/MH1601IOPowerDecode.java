/*
 * Power-variant bit decoder. Like MH1601IODecode, it turns the interval between crossings of
 * opposite band edges into a bit. Only intervals strictly between minWindow and maxWindow count,
 * and nothing is stored until the first interval longer than longPulseLimit has been seen. An
 * interval outside the window, or a long quiet run, ends the burst: it moves to byte decoding if
 * enough bits were collected and returns to search otherwise. inLongPulse carries the started flag
 * across calls and is cleared by configure and on every return to search.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * CSwiper的Power 芯片解包
 */
public class MH1601IOPowerDecode extends MH1601IODecode {
    protected boolean inLongPulse = false;

    @Override
    public final void configure(CSetting setting) {
        super.configure(setting);
        this.inLongPulse = false;
    }

    @Override
    public final int decodeBits(Voice voice) {
        byte[] bits = voice.bits;
        short[] samples = voice.samples;

        int decodeState = stateDecodeBits;
        boolean isInBand;
        int newBit;
        boolean bGenerateBit;

        int sampleIndex = voice.start;
        int bitPos = voice.bitPos;

        while((sampleIndex < voice.end) && (stateDecodeBits == decodeState)) {
            short sample = samples[sampleIndex];
            // Cleared on each sample, so only a crossing on this sample produces a bit.
            bGenerateBit = false;
            isInBand = (sample >= lowThreshold) && (sample <= highThreshold);
            ++samplesSinceEdge;
            if (isInBand) {
                ++inBandRun;
                if (inBandRun >= this.maxInBandCount) {
                    if (bitPos >= minOutputCount) {
                        decodeState = stateDecodeBytes;
                        break;
                    }
                    this.inLongPulse = false;
                    decodeState = stateSearch;
                    bitPos = 0;
                    bGenerateBit = false;
                }
            } else {
                inBandRun = 0;
                // A bit is due only when the sample crosses the edge opposite to the last one.
                if (this.edgeDirection > 0) {
                    if (sample < lowThreshold) {
                        edgeDirection = -1;
                        bGenerateBit = true;
                    }
                } else {
                    // 处于下沿，检测上沿
                    if (sample > highThreshold) {
                        edgeDirection =1;
                        bGenerateBit = true;
                    }
                }
            }
            // 检测到边沿，生成一个新位
            if (bGenerateBit) {
                if (bitPos >= voice.bits.length) {
                    decodeState = stateOverflow;
                    break;
                }

                // 脉冲宽度在窗口内才生成位
                if ((samplesSinceEdge > this.minWindow) && (samplesSinceEdge < this.maxWindow)) {
                    // The first long interval is itself stored as a 0, so the stored bits always
                    // begin with 0. Example with longPulseLimit 13: intervals 9, 9, 18, 9 store 0
                    // then 1.
                    if (samplesSinceEdge > longPulseLimit) {
                        this.inLongPulse = true;
                    }
                    // 遇到第一个长脉冲之后才开始生成位
                    if (this.inLongPulse) {
                        newBit = (samplesSinceEdge <= longPulseLimit) ? 0x01 : 0x00;
                        bits[bitPos ++] = (byte)newBit;
                    }
                } else {
                    // An out-of-window interval ends the burst; without enough bits they are all
                    // dropped, and the loop stops after this sample with stateSearch.
                    if (bitPos >= minOutputCount) {
                        decodeState = stateDecodeBytes;
                        break;
                    }
                    this.inLongPulse = false;
                    bitPos = 0;
                    bGenerateBit = false;
                    decodeState = stateSearch;
                }
                // 清除下一个位的计数器
                resetCounters();
            }
            ++ sampleIndex;
        }
        voice.bitPos = bitPos;
        voice.bitsDecoded = bitPos;
        voice.start = sampleIndex;
        return decodeState;
    }
}
