// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

/** A colour as its two bytes. */
public class ColorConverter implements FieldCodec {
    @Override
    public Object parse(byte[] data, int offset, int len) {
        byte[] v = new byte[len];
        System.arraycopy(data, offset, v, 0, len);
        return new Color(v);
    }

    @Override
    public byte[] serialize(Object value) {
        return ((Color) value).getValue();
    }
}
