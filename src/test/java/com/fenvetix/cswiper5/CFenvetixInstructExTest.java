package com.fenvetix.cswiper5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The audio reader's frame protocol: a request carries a sequence number and an XOR checksum;
 * the reply to it (header 8F, same sequence, length, payload, checksum) is parsed, and a reply
 * with a broken checksum is refused.
 */
public class CFenvetixInstructExTest {

    static byte[] reply(byte seq, int code, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = (byte) 0x8F;
        f[1] = seq;
        f[2] = (byte) code;
        f[5] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 6, payload.length);
        byte x = 0;
        for (int i = 0; i < f.length - 1; i++) {
            x ^= f[i];
        }
        f[f.length - 1] = x;
        return f;
    }

    @Test
    public void requestAndReplyRoundTrip() {
        CFenvetixInstructEx protocol = new CFenvetixInstructEx((byte) 1);
        byte[] request = protocol.buildFrame(IInstruct.CMD.CMD_TO_ID);
        byte x = 0;
        for (byte b : request) {
            x ^= b;
        }
        assertEquals(0, x);
        assertEquals(33, request[2]);

        byte[] ok = reply(request[1], 33, new byte[]{0x01, (byte) 0xAB});
        assertEquals(IInstruct.CMD.CMD_FROM_ID, protocol.parseResponse(ok));
        assertEquals("01AB", protocol.getIdText().toUpperCase());

        byte[] broken = reply(request[1], 33, new byte[]{0x01, (byte) 0xAB});
        broken[6] ^= 0x10;
        assertEquals(IInstruct.CMD.CMD_MAX, protocol.parseResponse(broken));
        assertEquals(IInstruct.ERROR.ERROR_CHECK, protocol.getLastError());
    }

    @Test
    public void dataFrameWithLongTextKeepsLaterFields() {
        CFenvetixInstructEx protocol = new CFenvetixInstructEx((byte) 1);
        byte[] request = protocol.buildFrame(IInstruct.CMD.CMD_TO_ID);
        // type 0, empty name and id, three status words, 128-byte text, 2-byte card
        byte[] data = new byte[1 + 2 + 6 + 1 + 128 + 1 + 2 + 1 + 4 + 1];
        int off = 9;
        data[off++] = (byte) 128;
        java.util.Arrays.fill(data, off, off + 128, (byte) 'A');
        off += 128;
        data[off++] = 2;
        data[off++] = 0x12;
        data[off++] = 0x34;
        java.util.Arrays.fill(data, off + 1, off + 5, (byte) 0xFF);
        assertEquals(IInstruct.CMD.CMD_FROM_DATA, protocol.parseResponse(reply(request[1], 35, data)));
        assertEquals(128, protocol.getText().length());
        assertEquals("1234", protocol.getCardText());
    }
}
