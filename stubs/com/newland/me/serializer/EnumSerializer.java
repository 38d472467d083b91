// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me.serializer;

import com.newland.mtypex.serializer.Serializer;

import java.util.Arrays;

/** Maps the constants of an enum, in declaration order, to the given byte codes. */
public class EnumSerializer implements Serializer {
    private final Class<? extends Enum<?>> type;
    private final byte[][] codes;

    public EnumSerializer(Class<? extends Enum<?>> type, byte[][] codes) {
        this.type = type;
        this.codes = codes;
    }

    @Override
    public byte[] serialize(Object value) {
        int i = ((Enum<?>) value).ordinal();
        if (i >= codes.length) {
            throw new IllegalArgumentException("no code for " + value);
        }
        return codes[i];
    }

    @Override
    public Object deserialize(byte[] data, int offset, int len) {
        byte[] b = Arrays.copyOfRange(data, offset, offset + len);
        Enum<?>[] values = type.getEnumConstants();
        for (int i = 0; i < codes.length && i < values.length; i++) {
            if (Arrays.equals(codes[i], b)) {
                return values[i];
            }
        }
        throw new IllegalArgumentException("unknown code for " + type.getSimpleName() + ": " + Arrays.toString(b));
    }
}
