/*
 * Decodes bits from the spacing of pulses rather than from band crossings. A pulse starts when a
 * sample reaches highThreshold at least minSyncCount samples after the last pulse ended; its peak
 * is then tracked. A sample more than 15000 below that peak ends the pulse, and the number of
 * samples between one pulse end and the next becomes a bit. The first pulse end after configure
 * only starts the timing. A gap longer than maxInBandCount samples, or an interval outside the
 * window, ends the burst.
 */
package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * CSwiper的moto 芯片解码
 */
public class MH1601IOMotoDecode extends MH1601IODecode {
    protected boolean inPulse = false;                  // 脉冲状态为真，否则为假
    /**
     * Only configure sets this back to true, so a return to search does not skip another first
     * pulse.
     */
    protected boolean awaitingFirstPulse = true;        // 遇到第一个脉冲则设置为False
    protected int pulsePeak = 0;                        // 跟踪当前脉冲的峰值
    /**
     * Read from the same setting as minWindow.
     */
    protected int minSyncCount = 0;                     // 同步序列中的最小样本数(在configure()方法中设置)

    @Override
    public final void configure(CSetting settings) {
        super.configure(settings);
        this.minSyncCount = settings.getMinWindow();
        this.inPulse = false;
        this.awaitingFirstPulse = true;
        this.pulsePeak = 0;
    }

    /**
     * 解码数据语音样本流
     * @param voice
     * @return
     */
    @Override
    public final int decodeBits(Voice voice) {
        byte[] bits = voice.bits;
        short[] samples = voice.samples;

        int decodeState = stateDecodeBits;

        int sampleIndex = voice.start;
        int bitPos = voice.bitPos;

        while((sampleIndex < voice.end) && (stateDecodeBits == decodeState)) {
            //Step 1.如果在脉冲中,查找一个下落沿
            short sample = samples[sampleIndex];
            if (this.inPulse) {
                // Example: with a peak of 20000, a sample below 5000 ends the pulse.
                if ((this.pulsePeak - sample) > 15000) {
                    if (awaitingFirstPulse) {
                        // 标记脉冲找到第一个
                        awaitingFirstPulse = false;
                    } else {
                        //用脉冲的宽度产生一个位
                        if (bitPos >= voice.bits.length) {
                            decodeState = stateOverflow;
                            break;
                        } else {
                            // Both bounds are exclusive: with minWindow 4, maxWindow 30 and
                            // longPulseLimit 13, an interval of 9 gives 1, 20 gives 0, and 30 ends
                            // or restarts the burst.
                            if ((samplesSinceEdge > this.minWindow) && (samplesSinceEdge < this.maxWindow)) {
                                if (samplesSinceEdge <= longPulseLimit) {
                                    bits[bitPos ++] = (byte)0x01;
                                } else {
                                    bits[bitPos ++] = (byte)0x00;
                                }
                            } else {
                                if (bitPos >= minOutputCount) {
                                    decodeState = stateDecodeBytes;
                                    break;
                                } else {
                                    // Returning to search does not break; the loop finishes this
                                    // sample and then stops.
                                    decodeState = stateSearch;
                                    bitPos = 0;
                                }
                            }
                        }
                    }
                    // 查找边沿之后的上一次脉冲
                    this.inPulse = false;
                    // Timing restarts at every pulse end, whether or not a bit was produced.
                    this.resetCounters();
                }
            }
            // Step 2. 如果缺失的数据没有被离开，并且当前采样超过了阈值，
            // 那么他是一个脉冲，所以标志和初始化
            if (samplesSinceEdge >= this.minSyncCount) {
                if (sample >= highThreshold && (!this.inPulse || sample > pulsePeak)) {
                    this.inPulse = true;
                    pulsePeak = sample;
                }
            }
            ++ samplesSinceEdge;
            // More than maxInBandCount samples without a pulse end closes the burst.
            if (samplesSinceEdge > this.maxInBandCount) {
                if (bitPos >= minOutputCount) {
                    decodeState = stateDecodeBytes;
                    break;
                }
                bitPos = 0;
                decodeState = stateSearch;
            }
            ++ sampleIndex;
        }

        voice.bitPos = bitPos;
        voice.bitsDecoded = bitPos;
        voice.start = sampleIndex;
        return decodeState;
    }
}
