// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** A flag as one byte: 1 true, 0 false. */
public class BooleanConverter implements FieldCodec {
    @Override
    public Object parse(byte[] data, int offset, int len) {
        return len > 0 && data[offset] != 0;
    }

    @Override
    public byte[] serialize(Object value) {
        return new byte[]{(byte) (Boolean.TRUE.equals(value) ? 1 : 0)};
    }
}
