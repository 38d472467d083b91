/*
 * Halves bufferLength to 2400, doubles frameRate to 60 and repeatCount to 50, and uses frameSize
 * 148; other values match the defaults.
 */
package f.k.g.config;

/**
 * 短距离配置
 */
public class ShortRangeConfig extends AudioConfig {
    @Override
    public int frameSize() { return 148; }

    @Override
    public int bufferLength() { return 2400; }

    @Override
    public int frameRate() { return 60; }

    @Override
    public int bitRate() { return 40; }

    @Override
    public int repeatCount() { return 50; }

    @Override
    public int maxRetries() { return 5; }
}
