package app.swipe3;

/**
 * 解码器接口
 *
 */
public interface Decoder {
}
