// Stand-in helper for the card-reader SDK's annotation-driven body codec: encodes a command's
// annotated fields and decodes a response's, for every annotation dialect the tree uses
// (mtypex command/packet/protocol and the mobjack tags). Fixed fields are written as they are;
// a variable field is preceded by its length in two bytes, high byte first.
package com.newland.mtypex.serializer;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnnotatedBodyCodec {

    private AnnotatedBodyCodec() {
    }

    /** One annotated field with its position, lengths and codec. */
    static final class Slot {
        Field field;
        int index;
        int maxLen;
        int fixLen;
        Object codec;
    }

    static Object attr(Annotation a, String... names) {
        for (String n : names) {
            try {
                Method m = a.annotationType().getMethod(n);
                return m.invoke(a);
            } catch (NoSuchMethodException e) {
                // try the next name
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    static int intAttr(Annotation a, String... names) {
        Object v = attr(a, names);
        return v instanceof Integer ? (Integer) v : 0;
    }

    /** The command code of a command class: the code of its class annotation. */
    public static byte[] commandCode(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Annotation a : c.getDeclaredAnnotations()) {
                Object code = attr(a, "code", "cmd");
                if (code instanceof byte[]) {
                    return (byte[]) code;
                }
            }
        }
        throw new IllegalArgumentException("no command code on " + type.getName());
    }

    /** The response class named by the command class annotation. */
    public static Class<?> responseClass(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Annotation a : c.getDeclaredAnnotations()) {
                Object r = attr(a, "responseClass", "response", "resp");
                if (r instanceof Class && r != Object.class && r != Void.class) {
                    return (Class<?>) r;
                }
            }
        }
        return null;
    }

    static List<Slot> slots(Class<?> type) {
        List<Slot> out = new ArrayList<Slot>();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                for (Annotation a : f.getDeclaredAnnotations()) {
                    Object codec = attr(a, "serializer", "codec", "codecclz");
                    if (codec == null) {
                        continue;
                    }
                    Slot s = new Slot();
                    s.field = f;
                    s.index = intAttr(a, "index", "order");
                    s.maxLen = intAttr(a, "maxLen", "maxLength");
                    int min = intAttr(a, "minLen", "minLength", "minlen");
                    int fix = intAttr(a, "fixLen", "fixlen");
                    s.fixLen = fix > 0 ? fix : (min > 0 && min == s.maxLen ? min : 0);
                    Class<?> cc = (Class<?>) codec;
                    if (cc == Object.class || cc == Void.class) {
                        Object alt = attr(a, "codecclz", "codec");
                        cc = alt instanceof Class ? (Class<?>) alt : cc;
                    }
                    s.codec = cc == Object.class || cc == Void.class ? null : newInstance(cc);
                    f.setAccessible(true);
                    out.add(s);
                    break;
                }
            }
        }
        Collections.sort(out, (x, y) -> Integer.compare(x.index, y.index));
        return out;
    }

    public static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    static byte[] encodeValue(Object codec, Object value) throws Exception {
        if (codec instanceof Serializer) {
            return ((Serializer) codec).serialize(value);
        }
        for (Method m : codec.getClass().getMethods()) {
            String n = m.getName();
            if ((n.equals("serialize") || n.equals("encode")) && m.getParameterTypes().length == 1
                    && m.getReturnType() == byte[].class && m.getParameterTypes()[0] == Object.class) {
                return (byte[]) m.invoke(codec, value);
            }
        }
        throw new IllegalArgumentException("no encoder in " + codec.getClass().getName());
    }

    static Object decodeValue(Object codec, byte[] data, int off, int len) throws Exception {
        if (codec instanceof Serializer) {
            return ((Serializer) codec).deserialize(data, off, len);
        }
        for (Method m : codec.getClass().getMethods()) {
            String n = m.getName();
            Class<?>[] p = m.getParameterTypes();
            if ((n.equals("deserialize") || n.equals("parse") || n.equals("decode")) && p.length == 3
                    && p[0] == byte[].class) {
                return m.invoke(codec, data, off, len);
            }
        }
        throw new IllegalArgumentException("no decoder in " + codec.getClass().getName());
    }

    /** Encodes the annotated fields of obj in index order. */
    public static byte[] encode(Object obj) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Slot s : slots(obj.getClass())) {
                Object v = s.field.get(obj);
                byte[] b = v == null || s.codec == null ? new byte[0] : encodeValue(s.codec, v);
                if (b == null) {
                    b = new byte[0];
                }
                if (s.fixLen > 0) {
                    if (b.length > s.fixLen) {
                        throw new IllegalArgumentException(s.field.getName() + " longer than " + s.fixLen);
                    }
                    out.write(b);
                    out.write(new byte[s.fixLen - b.length]);
                } else {
                    if (s.maxLen > 0 && b.length > s.maxLen) {
                        throw new IllegalArgumentException(s.field.getName() + " longer than " + s.maxLen);
                    }
                    out.write(b.length >> 8);
                    out.write(b.length);
                    out.write(b);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("encode failed: " + obj.getClass().getName(), e);
        }
        return out.toByteArray();
    }

    /** Fills target's annotated fields from data; fields past the end of data keep their values. */
    public static <T> T decode(byte[] data, T target) {
        int off = 0;
        try {
            for (Slot s : slots(target.getClass())) {
                if (off >= data.length) {
                    break;
                }
                int len;
                if (s.fixLen > 0) {
                    len = s.fixLen;
                } else {
                    len = ((data[off] & 0xff) << 8) | (data[off + 1] & 0xff);
                    off += 2;
                }
                if (off + len > data.length) {
                    throw new IllegalArgumentException("body too short for " + s.field.getName());
                }
                if (s.codec != null) {
                    // The codec gets the field's own bytes: several of them compare the whole array.
                    Object v = decodeValue(s.codec, java.util.Arrays.copyOfRange(data, off, off + len), 0, len);
                    if (v != null || !s.field.getType().isPrimitive()) {
                        s.field.set(target, v);
                    }
                }
                off += len;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("decode failed: " + target.getClass().getName(), e);
        }
        return target;
    }

    public static <T> T decode(byte[] data, Class<T> type) {
        return decode(data, newInstance(type));
    }
}
