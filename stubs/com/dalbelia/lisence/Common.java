// Stand-in for the OCR licence SDK's Common: an int as four bytes, most significant first.
package com.dalbelia.lisence;

public class Common {
    public byte[] intToByte(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
