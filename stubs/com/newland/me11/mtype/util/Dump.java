// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.util;

public final class Dump {
    private Dump() {
    }

    /** The bytes as space-separated hex pairs. */
    public static String getHexDump(byte[] b) {
        if (b == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            if (i > 0) {
                s.append(' ');
            }
            s.append(String.format("%02X", b[i] & 0xff));
        }
        return s.toString();
    }
}
