/*
 * Answers type questions about objects and classes by inspecting their runtime class. Array checks
 * compare JVM class names, covering both primitive and boxed element forms, and boxed values are
 * recognized by lookup in a fixed set of wrapper classes.
 */
package com.newland.mobjack;

import java.util.HashSet;
import java.util.Set;

public class ObjectTypes {
    public static boolean isArray(Object obj) {
        requireNonNull(obj);
        // JVM array class names start with '[', e.g. "[I" for int[].
        return obj.getClass().getName().charAt(0) == '['; 
    }
    
    public static boolean isByteArrayType(Class<?> clazz) {
        requireNonNull(clazz);
        return clazz.getName().equals("[B") || clazz.getName().equals("[Ljava.lang.Byte;");
    }
    
    public static boolean isIntArrayType(Class<?> clazz) {
        requireNonNull(clazz);
        return clazz.getName().equals("[I") || clazz.getName().equals("[Ljava.lang.Integer;");
    }

    public static boolean isBoxedType(Object obj) {
        // A null argument reaches getClass and throws NullPointerException.
        return BOXED_TYPES.contains(obj.getClass());
    }
    
    /**
     * Holds the eight primitive wrappers plus Void.
     */
    public static final Set<Class<?>> BOXED_TYPES;
    
    static {
        BOXED_TYPES = new HashSet<Class<?>>();
        BOXED_TYPES.add(Boolean.class);
        BOXED_TYPES.add(Character.class);
        BOXED_TYPES.add(Byte.class);
        BOXED_TYPES.add(Short.class);
        BOXED_TYPES.add(Integer.class);
        BOXED_TYPES.add(Long.class);
        BOXED_TYPES.add(Float.class);
        BOXED_TYPES.add(Double.class);
        BOXED_TYPES.add(Void.class);
    }
    
    public static void requireNonNull(Object obj) {
        if (obj == null) {
            // Null input is reported as IllegalArgumentException, not NullPointerException.
            throw new IllegalArgumentException("input should not be null!");
        }
    }
}
