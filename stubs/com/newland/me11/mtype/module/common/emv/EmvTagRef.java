// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

/** An EMV tag the packager knows, with the Java type of its field. */
public class EmvTagRef {
    private final int tag;
    private final Class<?> valueType;

    public EmvTagRef(int tag, Class<?> valueType) {
        this.tag = tag;
        this.valueType = valueType;
    }

    public int getTag() {
        return tag;
    }

    public Class<?> getValueType() {
        return valueType;
    }
}
