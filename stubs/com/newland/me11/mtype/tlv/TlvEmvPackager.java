// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.tlv;

import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.EmvTagDefined;
import com.newland.me11.mtype.module.common.emv.EmvTagRef;
import com.newland.me11.mtype.util.ISOUtils;
import com.newland.mobjack.EmvPackageCodec;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Packs the @EmvTagDefined fields of an EMV package as BER-TLV and back. Strings are numeric EMV
 * values carried as BCD/hex digits, integers take the fewest bytes, byte arrays go as they are.
 */
public class TlvEmvPackager implements EmvPackageCodec {
    private final Map<Integer, EmvTagRef> refs = new HashMap<Integer, EmvTagRef>();

    @Override
    public <T extends AbstractEmvPackage> T unpack(byte[] data, Class<T> clazz, T target) {
        try {
            if (target == null) {
                Constructor<T> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                target = c.newInstance();
            }
            TLVPackage tlv = new TLVPackage();
            tlv.unpack(data);
            for (Field f : fields(clazz)) {
                byte[] v = tlv.getValue(f.getAnnotation(EmvTagDefined.class).tag());
                if (v != null) {
                    f.set(target, fromBytes(f.getType(), v));
                }
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends AbstractEmvPackage> byte[] pack(T emvPackage) {
        TLVPackage tlv = new TLVPackage();
        try {
            for (Field f : fields(emvPackage.getClass())) {
                Object v = f.get(emvPackage);
                if (v != null) {
                    tlv.append(f.getAnnotation(EmvTagDefined.class).tag(), toBytes(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return tlv.pack();
    }

    @Override
    public Map<Integer, EmvTagRef> getTagRefs() {
        return Collections.unmodifiableMap(refs);
    }

    private java.util.List<Field> fields(Class<?> type) {
        java.util.List<Field> out = new java.util.ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                EmvTagDefined d = f.getAnnotation(EmvTagDefined.class);
                if (d != null) {
                    f.setAccessible(true);
                    out.add(f);
                    synchronized (refs) {
                        refs.put(d.tag(), new EmvTagRef(d.tag(), f.getType()));
                    }
                }
            }
        }
        return out;
    }

    static byte[] toBytes(Object v) {
        if (v instanceof byte[]) {
            return (byte[]) v;
        }
        if (v instanceof String) {
            return ISOUtils.hex2byte((String) v);
        }
        if (v instanceof Byte) {
            return new byte[]{(Byte) v};
        }
        if (v instanceof Number) {
            int n = ((Number) v).intValue();
            return ISOUtils.intToBytes(n, true);
        }
        throw new IllegalArgumentException("unsupported EMV value " + v.getClass());
    }

    static Object fromBytes(Class<?> type, byte[] v) {
        if (type == byte[].class) {
            return v;
        }
        if (type == String.class) {
            return ISOUtils.hexString(v);
        }
        if (type == byte.class || type == Byte.class) {
            return v.length == 0 ? (byte) 0 : v[0];
        }
        if (type == int.class || type == Integer.class) {
            return ISOUtils.unPackIntFromBytes(v, 0, v.length, true);
        }
        throw new IllegalArgumentException("unsupported EMV field " + type);
    }
}
