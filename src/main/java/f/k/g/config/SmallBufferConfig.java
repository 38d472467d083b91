/*
 * Default configuration with timeoutMs set to 6000.
 */
package f.k.g.config;

/**
 * 6秒超时配置
 */
public class SmallBufferConfig extends AudioConfig {
    @Override
    public int timeoutMs() { return 6000; }
}
