package com.fenvetix.cswiper5.decode;

/**
 * 样本缓冲区类， 用于解码器分析一个信号 hystersis 结构
 */
public class MH1601IODecodeWithHFFilter$SAMPLE_BUFFER {
    private short[] samples;
    int length = 0;
    private int capacity = 0;
    int trend = 0;
    private int positiveCount = 0;
    private int negativeCount = 0;
    final MH1601IODecodeWithHFFilter owner;

    protected MH1601IODecodeWithHFFilter$SAMPLE_BUFFER(MH1601IODecodeWithHFFilter parent) {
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

    public final boolean copyFrom(MH1601IODecodeWithHFFilter$SAMPLE_BUFFER buffer) {
        boolean bSuccess = false;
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

    public final boolean append(MH1601IODecodeWithHFFilter$SAMPLE_BUFFER buffer) {
        boolean bSuccess = false;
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
            if (samples.length < size) {
                samples = new short[size];
                capacity = size;
            }
        }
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
