/*
 * Default configuration with timeoutMs raised to 20000.
 */
package f.k.g.config;

/**
 * 20秒超时配置
 */
public class LargeBufferConfig extends AudioConfig {
    @Override
    public int timeoutMs() { return 20000; }
}
