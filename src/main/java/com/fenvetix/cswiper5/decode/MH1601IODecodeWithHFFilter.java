/*
 * Decodes bits from the lengths of same-polarity sample runs rather than from counting samples
 * between edge crossings. Two SAMPLE_BUFFERs hold the current run (primary) and the
 * opposite-polarity samples seen after it (secondary). A short opposite excursion is folded back
 * into the primary run. A secondary that grows past minBufferLength closes the run: the primary's
 * length becomes a bit and the secondary becomes the new primary. findPreamble uses this to lock
 * onto the first long enough run, and decodeBits stores bits from the first 0 on until a quiet
 * stretch or a buffer failure ends the burst.
 */
package com.fenvetix.cswiper5.decode;

import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 用于Muto/Power 解码
 */
public class MH1601IODecodeWithHFFilter extends MH1601IODecode {
    // hystersis 的变量
    protected boolean collecting = false;
    /**
     * Decides when decodeBits changes edgeDirection; the threshold band from halfWidth only feeds
     * the quiet-run count and the first trend.
     */
    protected int hysteresis = 0;				// 滤波用的滞后宽度
    protected int lowHysteresisLevel = 0;
    protected int highHysteresisLevel = 0;
    protected int filterLength = 0;				// samples的滤波长度
    protected int minBufferLength = 0;			// 触发信号最短长度
    /**
     * Both buffers hold at most maxWindow samples, so a run longer than that makes addSample or
     * append fail, which resets the search or ends the burst.
     */
    protected SAMPLE_BUFFER primaryBuffer = new SAMPLE_BUFFER(this);
    protected SAMPLE_BUFFER secondaryBuffer = new SAMPLE_BUFFER(this);

    /**
     * 重置主缓冲区(同时重置次缓冲区)
     */
    private void resetPrimaryBuffer() {
        // The secondary is cleared as well, so no samples from the old run are appended later.
        this.resetSecondaryBuffer();
        this.primaryBuffer.allocate(this.maxWindow);
        this.primaryBuffer.length = 0;
        // allocate clears length and counts but not trend, so trend is cleared here; a zero trend
        // makes findPreamble wait for a new out-of-band sample.
        this.primaryBuffer.trend = 0;
    }

    /**
     * 重置次缓冲区
     */
    private void resetSecondaryBuffer() {
        this.secondaryBuffer.allocate(this.maxWindow);
        this.secondaryBuffer.length = 0;
        this.secondaryBuffer.trend = 0;
    }

    @Override
    public final void configure(CSetting setting) {
        // super.configure must come first: it sets maxWindow, which sizes the buffers, and
        // midLevel, which the hysteresis levels use.
        super.configure(setting);
        this.filterLength = setting.getFilterLength();
        // A run must be longer than this: a sample rate of 44100 with a filter length of 4410
        // gives 10 samples.
        this.minBufferLength = setting.getSampleRate() / setting.getFilterLength();
        resetPrimaryBuffer();
        this.hysteresis = setting.getFilterHysteresis();
        this.lowHysteresisLevel = midLevel - hysteresis;
        this.highHysteresisLevel = midLevel + hysteresis;
    }

    @Override
    public final int findPreamble(Voice voice) {
        boolean bFindPreamble = false;
        short[] samples = voice.samples;
        int sampleIndex = voice.start;
        for (; sampleIndex < voice.end && !bFindPreamble; ++sampleIndex) {
            short sample = samples[sampleIndex];
            // Polarity here is only the sign relative to midLevel, with midLevel itself counted as
            // negative.
            if (sample > midLevel) {			// 如果大于中线
                edgeDirection = 1;			// 上沿触发
            } else {
                edgeDirection = -1;			// 否则之
            }

            // 采样越出滞后带时确定主趋势
            if (((sample < lowThreshold) || sample > highThreshold) && (this.primaryBuffer.trend == 0)) {
                this.primaryBuffer.trend = edgeDirection;
            }

            //趋势设置？
            if ( this.primaryBuffer.trend == 0) {
                continue;
            }

            // A sample of the run's own polarity joins the primary, together with any pending
            // opposite samples, which absorbs short excursions.
            if (edgeDirection == this.primaryBuffer.trend) {
                // 不能添加数据， 重置
                if ((this.primaryBuffer.addSample(sample, edgeDirection) == false)
                        || (this.primaryBuffer.append(this.secondaryBuffer) == false)) {
                    resetPrimaryBuffer();
                    continue;
                }

                resetSecondaryBuffer();
                // 如果样本不足，就继续往下走
                if (this.primaryBuffer.length <= this.minBufferLength) {
                    continue;
                }

                resetCounters();

                voice.bitPos = unusedCount;
                voice.bitsDecoded = unusedCount;
                collecting = false;
            } else {
                // Opposite-polarity samples gather in the secondary; once it outgrows
                // minBufferLength it becomes the run, and the preamble is found on that polarity.
                this.secondaryBuffer.trend = edgeDirection;

                // 如果不能添加数据， 重置
                if (this.secondaryBuffer.addSample(sample, edgeDirection) == false) {
                    resetPrimaryBuffer();
                    continue;
                }

                // 如果样本不足，就继续往下走
                if (this.secondaryBuffer.length <= this.minBufferLength) {
                    continue;
                }

                // 否则交换缓冲区，以便可以重用primaryBuffer 作为secondaryBuffer
                resetCounters();

                voice.bitPos = unusedCount;
                voice.bitsDecoded = unusedCount;
                // copyFrom succeeds here because both buffers are allocated with the same
                // maxWindow capacity.
                this.primaryBuffer.copyFrom(this.secondaryBuffer);
                this.primaryBuffer.trend = edgeDirection;

                // 清除次要采样缓冲区
                resetSecondaryBuffer();
            }

            Log.w("ACDemCheckCarrier", "");
            bFindPreamble = true;
        }

        // The for-loop increments before testing bFindPreamble, so voice.start ends one past the
        // sample that completed the run.
        voice.start = sampleIndex;
        return bFindPreamble ? stateDecodeBits : stateSearch;
    }

    /**
     * hystersis 解码位
     * @param voice
     * @return
     */
    @Override
    public final int decodeBits(Voice voice) {
        byte[] bits = voice.bits;
        short[] samples = voice.samples;

        int decodeState = stateDecodeBits;
        boolean isInBand;
        boolean isInvalidSample = false;
        byte newBit;

        int sampleIndex = voice.start;
        int bitPos = voice.bitPos;

        for (;sampleIndex < voice.end; ++sampleIndex) {
            if (decodeState != stateDecodeBits) {
                break;
            }

            short sample = samples[sampleIndex];
            isInBand = (sample >= lowThreshold) && (sample <= highThreshold);
            if (isInBand) {
                ++inBandRun;
                // isInvalidSample is never cleared inside the loop, but the state change it
                // triggers below stops the loop at the next sample.
                if (inBandRun  >= this.maxInBandCount) {
                    isInvalidSample = true;
                    Log.w("", "isInvalidSample >= uInvalidCycleCountMax:" + this.maxInBandCount);
                }
            } else {
                inBandRun = 0;
            }

            //hystersis 触发信号的边沿触发方式
            if (sample >= highHysteresisLevel) {
                edgeDirection = 1;
            } else if (sample <= lowHysteresisLevel) {
                edgeDirection = -1;
            }

            if (edgeDirection == this.primaryBuffer.trend) {
                // 不能添加数据则视为无效采样
                if ((this.primaryBuffer.addSample(sample, edgeDirection) == false)
                        || (this.primaryBuffer.append(this.secondaryBuffer) == false)) {
                    Log.w("", "sampleBuffer append fail " + this.primaryBuffer.length + " " +this.secondaryBuffer.length);
                    isInvalidSample = true;
                } else {
                    this.resetSecondaryBuffer();
                }
            } else {
                this.secondaryBuffer.trend = edgeDirection;	// 次缓冲区的趋势为当前方向
                // 如果不能添加数据 重置
                if (this.secondaryBuffer.addSample(sample, edgeDirection) == false) {
                    Log.w("", "sampleBufferTmp append fail " + this.primaryBuffer.length + " " + this.secondaryBuffer.length);
                    isInvalidSample = true;
                }
                // 如果没有足够数据 继续
                else if (this.secondaryBuffer.length > minBufferLength) {
                    // 按主缓冲区长度生成一个位
                    if (this.primaryBuffer.length <= longPulseLimit) {
                        newBit = 1;
                        Log.w("", "");
                    } else {
                        collecting = true;
                        newBit = 0;
                        Log.w("", "");
                    }


                    if (collecting) {
                        if (bitPos >= voice.bits.length) {
                            decodeState = stateOverflow;
                            Log.e("Decode", "");
                            break;
                        }
                        bits[bitPos++] = newBit;
                    }

                    // 通过切换当前缓冲区重置
                    this.primaryBuffer.copyFrom(this.secondaryBuffer);
                    this.resetSecondaryBuffer();
                }
            }

            if (isInvalidSample) {
                // Clearing both buffers and collecting lets the next findPreamble or decodeBits
                // start from an empty run.
                this.resetPrimaryBuffer();
                if (bitPos >= minOutputCount) {
                    decodeState = stateDecodeBytes;
                } else {
                    bitPos = 0;
                    decodeState = stateSearch;
                }
                collecting = false;
            }
        }

        voice.bitPos = bitPos;
        voice.bitsDecoded = bitPos;
        voice.start = sampleIndex;
        return decodeState;
    }

    /**
     * 样本缓冲区类， 用于解码器分析一个信号 hystersis 结构
     */
    public static class SAMPLE_BUFFER {
        private short[] samples;
        int length = 0;
        private int capacity = 0;
        /**
         * +1, -1, or 0 when unset; addSample and append recompute it from the majority of positive
         * and negative samples, and a tie keeps the previous value.
         */
        int trend = 0;
        private int positiveCount = 0;
        private int negativeCount = 0;
        final MH1601IODecodeWithHFFilter owner;

        protected SAMPLE_BUFFER(MH1601IODecodeWithHFFilter parent) {
            this.samples = null;
            this.length = 0;
            this.owner = parent;
            this.capacity = 0;
            this.trend = 0;
            this.positiveCount = 0;
            this.negativeCount = 0;
        }

        /**
         * 更新样本缓冲变化的统计量并返回新的趋势结果
         * @return
         */
        private int updateTrend() {
            if (positiveCount > negativeCount ) {
                trend = 1;
            } else if (positiveCount < negativeCount) {
                trend = -1;
            }
            return trend;
        }

        public final boolean copyFrom(SAMPLE_BUFFER buffer) {
            boolean bSuccess = false;
            // Fails without changes when the source does not fit; the samples, counts and trend
            // are copied, while this buffer's array and capacity stay.
            if (buffer.length <= capacity) {
                length = buffer.length;
                negativeCount = buffer.negativeCount;
                positiveCount = buffer.positiveCount;
                trend = buffer.trend;
                System.arraycopy(buffer.samples, 0 ,samples ,0 ,length);
                bSuccess = true;
            }
            return bSuccess;
        }

        public final boolean append(SAMPLE_BUFFER buffer) {
            boolean bSuccess = false;
            // Fails without changes when the combined length would exceed capacity; the counts add
            // up and trend is recomputed, so 6 positive plus 3 negative samples give trend 1.
            if ((length + buffer.length) <= capacity) {
                System.arraycopy(buffer.samples, 0, samples, length, buffer.length);
                length += buffer.length;
                positiveCount += buffer.positiveCount;
                negativeCount += buffer.negativeCount;
                updateTrend();
                bSuccess = true;
            }
            return bSuccess;
        }

        /**
         * 分配样本空间，采样缓冲区，如果应用否则返回新的容量
         * @param size 长度
         * @return 缓冲区容量
         */
        public final int allocate(int size) {
            if (samples == null) {
                samples = new short[size];
                capacity = size;
            } else {
                // An existing array that is large enough is reused, and capacity then keeps its
                // earlier value.
                if (samples.length < size) {
                    samples = new short[size];
                    capacity = size;
                }
            }
            // trend is not touched here; callers reset it themselves.
            length = 0;
            positiveCount = 0;
            negativeCount = 0;
            return capacity;
        }

        /**
         * 向缓冲区里面添加样本，并重新计算样本容器，如果还有空间的话。成功返回true
         * @param sample
         * @param polarity
         * @return
         */
        public final boolean addSample(short sample, int polarity) {
            boolean bSuccess = false;
            if (length < capacity) {
                samples[length ++] = sample;
                // Any polarity other than positive, including 0, is counted as negative.
                if (polarity > 0) {
                    ++ positiveCount;
                } else {
                    ++ negativeCount;
                }
                updateTrend();
                bSuccess = true;
            }
            return bSuccess;
        }
    }
}
