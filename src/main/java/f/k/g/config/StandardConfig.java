/*
 * Uses CarrierDecoder with startOffset 9600, silenceMs 2000 and repeatCount 30; frameRate and
 * maxRetries restate the defaults, and everything else is inherited.
 */
package f.k.g.config;

import app.decode.BaseDecoder;
import app.decode.CarrierDecoder;

/**
 * 使用 CarrierDecoder 的配置
 */
public class StandardConfig extends AudioConfig {
    // 使用 CarrierDecoder
    @Override
    public BaseDecoder newDecoder() {
        return new CarrierDecoder();
    }

    @Override
    public int startOffset() { return 9600; }

    @Override
    public int frameRate() { return 30; }

    @Override
    public int silenceMs() { return 2000; }

    @Override
    public int repeatCount() { return 30; }

    @Override
    public int maxRetries() { return 5; }
}
