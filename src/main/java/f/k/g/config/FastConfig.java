/*
 * Default configuration with EdgeDecoder, the MonoPlayThread variant (no leading silence, tone on
 * both channels) and timeoutMs lowered to 1000.
 */
package f.k.g.config;

import f.k.g.audio.MonoPlayThread;
import f.k.g.audio.PlayThread;
import app.decode.BaseDecoder;
import app.decode.EdgeDecoder;

/**
 * 快速模式：EdgeDecoder + 单声道播放线程
 */
public class FastConfig extends AudioConfig {
    // 使用 EdgeDecoder
    @Override
    public BaseDecoder newDecoder() {
        return new EdgeDecoder();
    }

    @Override
    public PlayThread newPlayThread() {
        return new MonoPlayThread(this);
    }

    // 快速超时
    @Override
    public int timeoutMs() { return 1000; }
}
