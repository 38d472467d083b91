// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.util;

import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.mobjack.EmvPackageCodec;

import java.io.ByteArrayOutputStream;

/** Byte, BCD and hex conversions used by the reader protocol. */
public class ISOUtils {
    protected ISOUtils() {
    }

    /** Packs value into len bytes, high byte first when bigEndian. */
    public static byte[] packIntToBytes(int value, int len, boolean bigEndian) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = (byte) (value >>> (8 * i));
            out[bigEndian ? len - 1 - i : i] = b;
        }
        return out;
    }

    public static int unPackIntFromBytes(byte[] data, int offset, int len, boolean bigEndian) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            int b = data[offset + (bigEndian ? i : len - 1 - i)] & 0xff;
            v = (v << 8) | b;
        }
        return v;
    }

    public static byte[] intToBytes(int value, int len, boolean bigEndian) {
        return packIntToBytes(value, len, bigEndian);
    }

    /** The value's bytes without leading zero bytes (an EMV tag such as 0x9F02 gives 9F 02). */
    public static byte[] intToBytes(int value, boolean bigEndian) {
        int len = 1;
        while (len < 4 && (value >>> (8 * len)) != 0) {
            len++;
        }
        return packIntToBytes(value, len, bigEndian);
    }

    /** The decimal value as len BCD digits, right-aligned (padLeft) in (len + 1) / 2 bytes. */
    public static byte[] intToBCD(int value, int len, boolean padLeft) {
        StringBuilder s = new StringBuilder(Integer.toString(value));
        while (s.length() < len) {
            s.insert(0, '0');
        }
        return str2bcd(s.toString(), padLeft);
    }

    public static int bcdToInt(byte[] data, int offset, int digits, boolean padLeft) {
        return Integer.parseInt(bcd2str(data, offset, digits, padLeft));
    }

    public static byte[] str2bcd(String s, boolean padLeft) {
        int len = s.length();
        byte[] d = new byte[(len + 1) / 2];
        int start = (len & 1) == 1 && padLeft ? 1 : 0;
        for (int i = start; i < len + start; i++) {
            int c = Character.digit(s.charAt(i - start), 16);
            d[i >> 1] |= (byte) (c << ((i & 1) == 1 ? 0 : 4));
        }
        return d;
    }

    public static String bcd2str(byte[] b, int offset, int digits, boolean padLeft) {
        StringBuilder d = new StringBuilder(digits);
        int start = (digits & 1) == 1 && padLeft ? 1 : 0;
        for (int i = start; i < digits + start; i++) {
            int shift = (i & 1) == 1 ? 0 : 4;
            char c = Character.forDigit((b[offset + (i >> 1)] >> shift) & 0x0F, 16);
            d.append(Character.toUpperCase(c));
        }
        return d.toString();
    }

    public static String hexString(byte[] b) {
        StringBuilder d = new StringBuilder(b.length * 2);
        for (byte x : b) {
            d.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0x0F, 16)));
            d.append(Character.toUpperCase(Character.forDigit(x & 0x0F, 16)));
        }
        return d.toString();
    }

    public static byte[] hex2byte(String s) {
        if ((s.length() & 1) == 1) {
            s = "0" + s;
        }
        byte[] d = new byte[s.length() / 2];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return d;
    }

    public static String padleft(String s, int len, char c) {
        StringBuilder b = new StringBuilder(s.trim());
        if (b.length() > len) {
            throw new IllegalArgumentException("invalid len " + b.length() + "/" + len);
        }
        while (b.length() < len) {
            b.insert(0, c);
        }
        return b.toString();
    }

    public static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    public static EmvPackageCodec newEmvPackager() {
        return new com.newland.me11.mtype.tlv.TlvEmvPackager();
    }

    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
