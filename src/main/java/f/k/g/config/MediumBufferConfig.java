/*
 * Default configuration with timeoutMs raised to 10000.
 */
package f.k.g.config;

/**
 * 10秒超时配置
 */
public class MediumBufferConfig extends AudioConfig {
    @Override
    public int timeoutMs() { return 10000; }
}
