package com.fenvetix.cswiper5.decode;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * A decoder of recorded samples into bytes. Subclasses read their parameters from a CSetting in
 * configure and implement either decode or decodeSamples; each one runs the other.
 */
public abstract class Decode {

    protected DecodeState decodeState = DecodeState.DECODE_IDLE;

    public abstract void configure(CSetting setting);

    public void initialize(CSetting setting) {
        decodeState = DecodeState.DECODE_IDLE;
        configure(setting);
    }

    public DecodeState decode(Voice voice) {
        return decodeSamples(voice);
    }

    public DecodeState decodeSamples(Voice voice) {
        return decode(voice);
    }
}
