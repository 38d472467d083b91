// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

/** One raw byte; a colour gives its low byte. */
public class ByteCodec implements FieldCodec {
    @Override
    public Object parse(byte[] data, int offset, int len) {
        return data[offset];
    }

    @Override
    public byte[] serialize(Object value) {
        if (value instanceof Color) {
            byte[] v = ((Color) value).getValue();
            return new byte[]{v[v.length - 1]};
        }
        return new byte[]{((Number) value).byteValue()};
    }
}
