/*
 * Adds a pulse-width window and a different byte packing to the hysteresis bit decoder. configure
 * reads minWindow and maxWindow on top of the base settings. decodeBits works like the base
 * version, but it abandons the burst when an interval is no longer than minWindow. decodeBytes
 * reads bits most significant first, where a 1 takes two bit positions and a 0 takes one. The
 * preamble search and the decode driver are inherited unchanged.
 */
package com.fenvetix.cswiper5.decode;

import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 共用的monto/power 芯片
 */
public class MH1601IODecode extends MH1601Decode {
    protected final int bitsPerByte = 8;

    // 采样窗口最小最大
    protected int minWindow = 0;
    protected int maxWindow = 0;

    @Override
    public void configure(CSetting setting) {
        super.configure(setting);
        // Sample counts. Here decodeBits rejects intervals of at most minWindow. The Power and
        // Moto decoders use both values as an exclusive window, and the filtered decoder sizes its
        // sample buffers with maxWindow.
        this.minWindow = setting.getMinWindow();
        this.maxWindow = setting.getMaxWindow();
    }

    @Override
    public int decodeBits(Voice voice) {
        byte[] bits = voice.bits;
        short[] samples = voice.samples;

        int ret = stateDecodeBits;
        boolean isInBand;
        boolean bGenerateBit = false;

        int startIndex = voice.start;
        int bitPos = voice.bitPos;

        for (;startIndex < voice.end;startIndex ++) {
            if (ret != stateDecodeBits) {
                break;
            }

            short sample = samples[startIndex];
            isInBand = (sample >= lowThreshold) && (sample <= highThreshold);
            ++samplesSinceEdge;
            if (isInBand) {
                ++inBandRun;
                bGenerateBit = false;
                if (inBandRun >= this.maxInBandCount) {
                    if (bitPos >= minOutputCount) {
                        ret = stateDecodeBytes;
                        break;
                    }
                    ret = stateSearch;
                    bitPos = 0;
                }
            } else {
                inBandRun = 0;
                if (this.edgeDirection > 0) {
                    if (sample < lowThreshold) {
                        edgeDirection = -1;
                        bGenerateBit= true;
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
                if (bitPos >= voice.bits.length) {
                    ret = stateOverflow;
                    Log.e("Decode", "");
                    break;
                }
                // An interval of at most minWindow samples clears the collected bits, and the loop
                // stops at the next sample with stateSearch. Example with minWindow 3 and
                // longPulseLimit 13: an interval of 3 resets, 9 gives 1, 18 gives 0.
                if (samplesSinceEdge <= minWindow) {
                    // 脉冲过短，重新查找
                    bitPos = 0;
                    ret = stateSearch;
                } else if (samplesSinceEdge <= longPulseLimit) {
                    bits[bitPos ++] = (byte)0x01;
                } else {
                    bits[bitPos ++] = (byte)0x00;
                }
                resetCounters();
            }
        }

        voice.bitPos = bitPos;
        voice.bitsDecoded = bitPos;
        voice.start = startIndex;
        return ret;
    }

    /**
     * 从moto/power芯片解包字节
     * @param voice
     * @return
     */
    @Override
    public final int decodeBytes(Voice voice) {
        // Bits before index 20 are never read; if bitPos is 20 or less, no byte is produced and
        // stateFailed is returned.
        int i = 20;
        int bytesIndex = 0;
        int bitsLeft = this.bitsPerByte;
        byte incoming = 0;

        byte[] bits = voice.bits;
        byte[] bytes = voice.bytes;

        // 跳过前导区，找到第一个1
        while (i < voice.bitPos && bits[i] != 1) {
            ++i;
        }

        // 1 占两个位置, 0 占一个位置, 高位在前
        while (i < voice.bitPos) {
            --bitsLeft;
            // The position after each 1 is skipped without being read. Example: positions
            // 1,1,0,1,1,0,0,0,0,0 give the values 1,0,1,0,0,0,0,0, which are stored as 0xA0.
            if (bits[i] == 1) {
                incoming |= (byte)(1 << bitsLeft);
                i += 2;
            } else {
                ++i;
            }

            // 1Byte
            if (bitsLeft <= 0) {
                // A byte is stored only after all 8 values are read, so a trailing partial byte is
                // dropped; decoding stops once the byte array is full.
                bytes[bytesIndex ++] = incoming;
                if (bytesIndex >= bytes.length) {
                    Log.e("Decode", "");
                    break;
                }
                incoming = 0;
                bitsLeft = this.bitsPerByte;
            }
        }
        voice.bytesDecoded = bytesIndex;
        return (voice.bytesDecoded > 0) ? stateComplete : stateFailed;
    }
}
