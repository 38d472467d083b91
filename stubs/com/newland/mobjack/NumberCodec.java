// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Base of the integer codecs: a number as a fixed count of bytes, high byte first. */
public abstract class NumberCodec implements FieldCodec {
    private final int size;

    protected NumberCodec(int size) {
        this.size = size;
    }

    @Override
    public Object parse(byte[] data, int offset, int len) {
        long v = 0;
        for (int i = 0; i < len; i++) {
            v = (v << 8) | (data[offset + i] & 0xff);
        }
        return (int) v;
    }

    @Override
    public byte[] serialize(Object value) {
        return encode(((Number) value).longValue());
    }

    public byte[] encode(long value) {
        byte[] out = new byte[size];
        for (int i = size - 1; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }
}
