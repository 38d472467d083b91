/*
 * Raises the recording sample rate to 48000 Hz and repeatCount to 30; frameRate and maxRetries
 * restate the defaults.
 */
package f.k.g.config;

/**
 * 48kHz 录音采样率配置
 */
public class HighRateConfig extends AudioConfig {
    @Override
    public int sampleRate() { return 48000; }

    @Override
    public int frameRate() { return 30; }

    @Override
    public int repeatCount() { return 30; }

    @Override
    public int maxRetries() { return 5; }
}
