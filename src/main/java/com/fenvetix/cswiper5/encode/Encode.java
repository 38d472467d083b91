package com.fenvetix.cswiper5.encode;

/**
 * An encoder of bytes into 16-bit samples for the audio jack.
 */
public abstract class Encode {

    /** Writes the samples for byteCount bytes from offset and returns the next position. */
    public abstract int encodeBytes(short[] samples, int offset, byte[] bytes, int byteCount);

    /** Writes count silent samples from offset and returns the next position. */
    public abstract int fillSilence(short[] samples, int offset, int count);

    /** Number of samples encodeBytes writes for these bytes. */
    public abstract int encodedLength(byte[] bytes);
}
