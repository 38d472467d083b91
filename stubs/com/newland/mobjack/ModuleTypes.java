// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;

/** Module types on the wire: one byte each, the type's position in ModuleType. */
final class ModuleTypes {
    private ModuleTypes() {
    }

    static byte[] encode(ModuleType[] types) {
        byte[] out = new byte[types.length];
        for (int i = 0; i < types.length; i++) {
            out[i] = (byte) types[i].ordinal();
        }
        return out;
    }

    static ModuleType[] decode(byte[] data) {
        if (data == null) {
            return new ModuleType[0];
        }
        ModuleType[] out = new ModuleType[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = ModuleType.values()[data[i] & 0xff];
        }
        return out;
    }
}
