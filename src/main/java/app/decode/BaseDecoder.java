/*
 * Defines the decoder contract: configure it from an AudioConfig, then pass DecodeBuffers to
 * decode, which reports progress through the state field.
 */
package app.decode;

import f.k.g.config.AudioConfig;

public abstract class BaseDecoder {

    public DecodeState state;

    public enum DecodeState {
        DECODE_IDLE,
        DECODE_DETECT,
        DECODE_DECODING,
        DECODE_COMPLETE,
        DECODE_ERROR,
        DECODE_MAX
    }

    public abstract DecodeState decode(DecodeBuffer decodeBuffer);

    public abstract void configure(AudioConfig audioConfig);
}
