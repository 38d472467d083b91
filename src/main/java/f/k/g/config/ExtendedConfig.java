/*
 * Default configuration with GapDecoder in place of SampleDecoder and timeoutMs raised to 10000.
 */
package f.k.g.config;

import app.decode.BaseDecoder;
import app.decode.GapDecoder;

/**
 * GapDecoder + 10秒超时配置
 */
public class ExtendedConfig extends AudioConfig {
    // 使用 GapDecoder
    @Override
    public BaseDecoder newDecoder() {
        return new GapDecoder();
    }

    @Override
    public int timeoutMs() { return 10000; }
}
