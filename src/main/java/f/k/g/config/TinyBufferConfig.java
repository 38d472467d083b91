/*
 * Default configuration with timeoutMs lowered to 1800.
 */
package f.k.g.config;

/**
 * 1.8秒超时配置
 */
public class TinyBufferConfig extends AudioConfig {
    @Override
    public int timeoutMs() { return 1800; }
}
