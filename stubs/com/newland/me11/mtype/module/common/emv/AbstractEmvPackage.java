// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/** Base of the EMV data classes whose fields are bound to EMV tags by @EmvTagDefined. */
public abstract class AbstractEmvPackage {

    /** The tags bound to the fields of type and its superclasses, in declaration order. */
    public static Set<Integer> getRelativeTags(Class<?> type) {
        Set<Integer> tags = new LinkedHashSet<Integer>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                EmvTagDefined d = f.getAnnotation(EmvTagDefined.class);
                if (d != null) {
                    tags.add(d.tag());
                }
            }
        }
        return tags;
    }

    public Set<Integer> getRelativeTags() {
        return getRelativeTags(getClass());
    }
}
