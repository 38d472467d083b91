/*
 * Streams 16-bit stereo PCM at 44100 Hz to an AudioTrack, writing queued messages when present and
 * otherwise the filler in pendingSamples again and again. enqueue encodes bytes with WaveEncoder,
 * puts them on the left channel with the repeating toneSamples pattern on the right, and queues
 * the block. The thread begins paused: run builds the track, stops it and waits until
 * resumePlayback notifies. The loop leaves on stopped or an exception, and release then frees the
 * track and clears the queue. setVolume reaches a live track at once.
 */
package f.k.g.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;
import f.k.g.config.AudioConfig;
import f.k.g.encode.WaveEncoder;
import app.util.BoundedQueue;

/**
 * 播放线程类，负责音频波形的编码和播放
 */
public class PlayThread extends Thread {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public AudioTrack audioTrack = null;
    /**
     * Minimum track buffer from getMinBufferSize; the track itself is created with channelCount
     * times this.
     */
    public int bufferSize = 0;
    /**
     * Read once per loop pass in run, after the pause check.
     */
    public boolean stopped = false;
    /**
     * Holds interleaved stereo blocks from enqueue; run drains it before falling back to
     * pendingSamples.
     */
    public BoundedQueue<short[]> sampleQueue = new BoundedQueue<>();
    /**
     * Left and right volumes are applied each time run leaves a pause, replacing the minimum
     * volume set in initTrack.
     */
    public float leftVolume = AudioTrack.getMaxVolume();
    public float rightVolume = AudioTrack.getMaxVolume();
    public float minVolume = AudioTrack.getMinVolume();
    public float maxVolume = AudioTrack.getMaxVolume();
    public WaveEncoder encoder = null;

    //  此数组表示恒定频率波形
    public short[] toneSamples = new short[]{
            20000, 32767, 32767, 32767, 32767, 32767, 32767, 32767,
            20000, -20000, -32767, -32767, -32767, -32767, -32767, -32767, -32767, -20000};

    /**
     * Filler written whenever the queue is empty; initTrack sets it before the loop starts.
     */
    public short[] pendingSamples = null;
    /**
     * Guards changes to paused; the actual wait and notify use this object's monitor.
     */
    public Object pauseLock;
    public boolean paused;

    /**
     * 构造函数：初始化播放线程
     *
     * @param config 音频配置对象
     */
    public PlayThread(AudioConfig config) {
        int inputRate = config.inputSampleRate();
        this.sampleRate = 44100;
        this.channelCount = 2;

        encoder = new WaveEncoder();
        pendingSamples = null;
        pauseLock = new Object();
        // Starting paused keeps the track stopped after initTrack until resumePlayback is called.
        paused = true;
    }

    @Override
    public void start() {
        startPlayback();
    }

    /**
     * Synchronized, and run enters the same monitor, so run cannot check stopped before this
     * method has cleared it.
     */
    private synchronized void startPlayback() {
        super.start(); // 启动线程
        stopped = false; // 设置停止标志为false
    }

    /**
     * 设置音量
     *
     * @param left  左声道音量
     * @param right 右声道音量
     */
    public void setVolume(float left, float right) {
        this.leftVolume = left;
        this.rightVolume = right;
        // 立即更新 AudioTrack 的音量
        if (audioTrack != null) {
            // With no track yet, the stored values are applied later when run resumes from a
            // pause.
            audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Once paused is cleared, a run loop not yet waiting skips the wait; a loop inside wait
        // has released the monitor, so this notify reaches it.
        synchronized (pauseLock) {
            if (paused) {
                paused = false;
                synchronized (this) {
                    notify(); // 唤醒播放线程
                }
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only flips the flag; run sees it on its next pass, then stops the track and waits.
        synchronized (pauseLock) {
            if (!paused) {
                paused = true;
                synchronized (this) {
                }
            }
        }
    }

    /**
     * 初始化音频播放器
     */
    public void initTrack() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO); // 提升线程优先级
        // Sized for two front channels of 16-bit samples at sampleRate.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT, AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT, AudioFormat.ENCODING_PCM_16BIT, channelCount * bufferSize, AudioTrack.MODE_STREAM);
        // A failed play is ignored; run calls play again after a pause ends if the track is not
        // playing.
        try {
            audioTrack.play();
        }catch (IllegalStateException e){
        }

        // 初始音量设为最小
        audioTrack.setStereoVolume(minVolume, minVolume);

        // 空闲时播放的静音数据
        short[] silentBuffer = new short[1024 * 10];
        // Zero-fills the whole 10240-sample array and returns 10240.
        encoder.fillZeros(silentBuffer, 0, silentBuffer.length);
        pendingSamples = silentBuffer;
        // Becomes 20480 shorts: a silent left channel and the repeating tone on the right.
        pendingSamples = interleaveWithTone(pendingSamples);
    }

    /**
     * 释放资源，包括音频播放器
     */
    public void release() {
        // Stops only a track that is not already stopped, then releases it and clears the field so
        // setVolume skips it.
        if (audioTrack != null) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.stop();
            }
            audioTrack.release();
            Log.e("PlayThread", "audioTrack.release成功...");
            audioTrack = null;
        }
        if (sampleQueue != null) {
            sampleQueue.clear();
        }
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable thrown) {
            // Rethrows whatever super.finalize throws without declaring a checked exception.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void run() {
        // The monitor is held for the whole loop and released only inside wait, which is when
        // resumePlayback can notify.
        synchronized (this) {
            try {
                initTrack();
                while (true) {
                    if (paused) { // 在循环中检查暂停状态
                        if (audioTrack != null) {
                            audioTrack.stop(); // 暂停播放
                        }
                        try {
                            // An interrupt also ends the wait; if paused is still set, the next
                            // pass stops the track and waits again.
                            wait(); // 等待恢复信号
                        } catch (InterruptedException e) {
                        }
                        // audioTrack is set by initTrack before the loop and cleared only in
                        // release after it.
                        if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) { // 检查状态
                            try {
                                audioTrack.play(); // 恢复播放
                            }catch (IllegalStateException e){
                            }

                        }
                        audioTrack.setStereoVolume(leftVolume, rightVolume);
                    }
                    if (stopped) {
                        break; // 检查停止标志
                    }

                    short[] samples = null;
                    // Polls only when the queue reports items, so an empty queue never spends the
                    // 1 ms timeout.
                    if (sampleQueue.size() > 0) {
                        samples = sampleQueue.pollWithTimeout(1L);
                    }
                    if (samples == null) {
                        samples = pendingSamples;
                    }else{
                        audioTrack.flush();
                    }

                    if (samples != null && samples.length > 0) {
                        int count = samples.length;
                        // In stream mode this write blocks until the track accepts the samples,
                        // which paces the loop.
                        audioTrack.write(samples, 0, samples.length);
                    }
                }
            } catch (Exception e) {
                Log.e("PlayThread", "playback loop failed", e);
            } finally {
                release(); // 确保资源被释放
            }
        }
    }

    /**
     * 将音频样本与 toneSamples 交错排列
     *
     * @param samples 原始音频样本
     * @return 交错后的音频样本
     */
    public short[] interleaveWithTone(short[] samples) {
        // E.g. samples a, b, c give a, 20000, b, 32767, c, 32767, pairing each sample with the
        // tone value at the same index.
        short[] interleavedSamples = new short[samples.length * 2];
        short[] toneSamples = generateTone(samples.length);

        for (int i = 0; i < samples.length; i++) {
            interleavedSamples[2 * i] = samples[i]; // 左声道数据
            interleavedSamples[2 * i + 1] = toneSamples[i]; // 右声道数据
        }

        return interleavedSamples;
    }

    /**
     * 重复 toneSamples 生成指定长度的音频样本
     *
     * @param requiredLength 需要的长度
     * @return 生成的音频样本
     */
    public short[] generateTone(int requiredLength) {
        // E.g. requiredLength 40 with an 18-sample pattern gives 2 full copies (36 samples) plus
        // the first 4 values; length 0 gives an empty array.
        short[] toneSamples = new short[requiredLength];
        int toneLength = this.toneSamples.length;
        int fullRepeats = requiredLength / toneLength;
        int remainingElements = requiredLength % toneLength;

        int index = 0;
        for (int i = 0; i < fullRepeats; i++) {
            System.arraycopy(this.toneSamples, 0, toneSamples, index, this.toneSamples.length);
            index += this.toneSamples.length;
        }

        if (remainingElements > 0) {
            System.arraycopy(this.toneSamples, 0, toneSamples, index, remainingElements);
        }

        return toneSamples;
    }

    /**
     * 将数据编码为音频采样
     *
     * @param data 要编码的数据
     * @return 编码后的音频采样
     */
    public short[] encodeToSamples(byte[] data) {
        // 前置 15000 个静音采样，方便解码
        short[] tmpSamples = new short[encoder.estimateLength(data) + 15000];
        // encodeBits starts at index 15000, and since estimateLength equals the exact encoded
        // length, the array ends with the last tail sample.
        int length = encoder.fillZeros(tmpSamples, 0, 15000);
        length = encoder.encodeBits(tmpSamples, length, data, data.length);
        short[] samples = tmpSamples;

        return samples;
    }

    /**
     * 将字节数据编码成可播放的采样并加入播放队列
     *
     * @param data 要播放的数据
     */
    public void enqueue(byte[] data) {
        // E.g. 2 bytes give 18 × (50 + 16 + 10) = 1368 encoded samples plus 15000 zeros, 16368 in
        // all, then 32736 shorts after interleaving.
        short[] samples = encodeToSamples(data);
        samples = interleaveWithTone(samples);
        sampleQueue.offer(samples);

        Log.w("MH1601PlayThread", "Play add queue");
    }

    /**
     * 空操作
     */
    public void reset() {}

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as is while
        // callers need not declare it.
        throw (T) thrown;
    }
}
