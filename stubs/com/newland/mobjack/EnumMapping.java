// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import java.util.Arrays;

/** Maps the constants of an enum, in declaration order, to the codes given. */
public class EnumMapping implements FieldCodec {
    private final Class<? extends Enum<?>> type;
    private final byte[][] codes;

    public EnumMapping(Class<? extends Enum<?>> type, byte[][] codes) {
        this.type = type;
        this.codes = codes;
    }

    @Override
    public Object parse(byte[] data, int offset, int len) {
        byte[] v = Arrays.copyOfRange(data, offset, offset + len);
        for (int i = 0; i < codes.length; i++) {
            if (Arrays.equals(codes[i], v)) {
                return type.getEnumConstants()[i];
            }
        }
        throw new IllegalArgumentException("unknown " + type.getSimpleName() + " code " + Arrays.toString(v));
    }

    @Override
    public byte[] serialize(Object value) {
        return codes[((Enum<?>) value).ordinal()];
    }

    /** One-byte codes 0, 1, 2 ... for every constant of the enum. */
    protected static byte[][] ordinals(Class<? extends Enum<?>> type) {
        byte[][] out = new byte[type.getEnumConstants().length][];
        for (int i = 0; i < out.length; i++) {
            out[i] = new byte[]{(byte) i};
        }
        return out;
    }
}
