package com.fenvetix.cswiper5.decode;

/**
 * Progress of a decoder over a Voice: idle, signal detected, decoding bits, done or failed.
 */
public enum DecodeState {
    DECODE_IDLE,
    DECODE_DETECT,
    DECODE_DECODING,
    DECODE_COMPLETE,
    DECODE_ERROR
}
