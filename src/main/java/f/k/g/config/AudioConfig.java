/*
 * Factories and fixed parameters shared by the audio threads; subclasses override single methods
 * to swap the decoder, the play thread, the sample rate or timing values. The threads shown read
 * newDecoder, inputSampleRate and sampleRate directly, and hand the whole config to the decoder's
 * configure call.
 */
package f.k.g.config;

import f.k.g.audio.DecodeThread;
import f.k.g.audio.PlayThread;
import app.decode.BaseDecoder;
import app.decode.SampleDecoder;

/**
 * 音频配置：解码器、播放/解码线程与各项参数
 */
public class AudioConfig {
    /**
     * 创建解码器（默认 SampleDecoder）
     */
    public BaseDecoder newDecoder() {
        return new SampleDecoder();
    }

    /**
     * 创建解码线程（录音+解码）
     */
    public DecodeThread newDecodeThread() {
        // Each call builds a new decode thread bound to this config.
        return new DecodeThread(this);
    }

    /**
     * 创建播放线程（编码+播放）
     */
    public PlayThread newPlayThread() {
        // FastConfig overrides this to return MonoPlayThread.
        return new PlayThread(this);
    }

    public int frameSize() {
        return 144;
    }

    public int bufferLength() {
        return 4800;
    }

    public int startOffset() {
        return 0;
    }

    public int inputSampleRate() {
        return 44100;
    }

    /**
     * 录音采样率（Hz）
     */
    public int sampleRate() {
        // RecordThread captures at this rate.
        return 44100;
    }

    public int frameRate() {
        return 30;
    }

    public int timeoutMs() {
        return 3000;
    }

    public int silenceMs() {
        return 0;
    }

    public int bitRate() {
        return 40;
    }

    public int repeatCount() {
        return 25;
    }

    public int maxRetries() {
        return 5;
    }
}
