// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** Bytes as they are. */
public class ByteArrayCodec implements FieldCodec {
    @Override
    public Object parse(byte[] data, int offset, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, offset, out, 0, len);
        return out;
    }

    @Override
    public byte[] serialize(Object value) {
        return (byte[]) value;
    }
}
