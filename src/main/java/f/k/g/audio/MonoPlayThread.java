/*
 * Variant of PlayThread, used by FastConfig, whose encoded messages have no leading silence and
 * whose output carries the same samples on both stereo channels.
 */
package f.k.g.audio;

import f.k.g.config.AudioConfig;

/**
 * 单声道播放线程类，负责编码和播放音频数据
 */
public class MonoPlayThread extends PlayThread {

    /**
     * 构造函数：初始化单声道音频播放线程
     *
     * @param config 音频配置对象，包含音频相关的配置信息
     */
    public MonoPlayThread(AudioConfig config) {
        super(config); // 调用父类构造方法
    }

    /**
     * 将数据编码为音频采样数据（单声道），不加前置静音
     *
     * @param data 要编码的数据（字节数组）
     * @return 编码后的音频采样，返回的是单声道音频数据
     */
    @Override
    public short[] encodeToSamples(byte[] data) {
        // With a zero count fillZeros writes nothing and returns 0, so encoding starts at index 0
        // and fills the array exactly.
        short[] tmpSamples = new short[encoder.estimateLength(data) + 0];
        int length = encoder.fillZeros(tmpSamples, 0, 0);
        length = encoder.encodeBits(tmpSamples, length, data, data.length);
        return tmpSamples;
    }

    /**
     * 初始化音频播放器，空闲时播放恒定频率波形
     */
    @Override
    public void initTrack() {
        super.initTrack();
        // Idle filler is 10240 tone samples duplicated to 20480 shorts, putting the tone on both
        // channels instead of a silent left channel.
        pendingSamples = generateTone(1024 * 10);
        pendingSamples = interleaveWithTone(pendingSamples);
    }

    /**
     * 将同一份音频样本同时写入左右两个声道
     *
     * @param samples 原始音频样本
     * @return 交错后的音频样本（长度为原始样本的两倍）
     */
    @Override
    public short[] interleaveWithTone(short[] samples) {
        // Output is twice the input length; each sample is written to the left and the right slot
        // of one frame.
        short[] interleavedSamples = new short[samples.length * 2];

        for (int i = 0; i < samples.length; i++) {
            interleavedSamples[2 * i] = samples[i];
            interleavedSamples[2 * i + 1] = samples[i];
        }

        return interleavedSamples;
    }
}
