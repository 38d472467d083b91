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
}
