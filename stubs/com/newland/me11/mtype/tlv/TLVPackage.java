// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** An ordered set of BER-TLV items (EMV tag, length, value). */
public class TLVPackage {
    private final Map<Integer, byte[]> items = new LinkedHashMap<Integer, byte[]>();

    public void append(int tag, byte[] value) {
        items.put(tag, value);
    }

    /** A value given as hex text. */
    public void append(int tag, String hexValue) {
        items.put(tag, com.newland.me11.mtype.util.ISOUtils.hex2byte(hexValue));
    }

    public byte[] getValue(int tag) {
        return items.get(tag);
    }

    public Map<Integer, byte[]> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : items.entrySet()) {
            byte[] t = com.newland.me11.mtype.util.ISOUtils.intToBytes(e.getKey(), true);
            out.write(t, 0, t.length);
            byte[] v = e.getValue() == null ? new byte[0] : e.getValue();
            if (v.length < 0x80) {
                out.write(v.length);
            } else if (v.length < 0x100) {
                out.write(0x81);
                out.write(v.length);
            } else {
                out.write(0x82);
                out.write(v.length >> 8);
                out.write(v.length);
            }
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    /** Reads BER-TLV items: a tag whose first byte ends in 1F goes on while bytes have bit 8 set. */
    public void unpack(byte[] data) {
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xff;
            if ((tag & 0x1F) == 0x1F) {
                int b;
                do {
                    b = data[i++] & 0xff;
                    tag = (tag << 8) | b;
                } while ((b & 0x80) != 0);
            }
            int len = data[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xff);
                }
            }
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            i += len;
            items.put(tag, v);
        }
    }
}
