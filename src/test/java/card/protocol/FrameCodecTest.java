package card.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** Request frames FrameCodec builds, and the reader's replies it parses and rejects. */
public class FrameCodecTest {

    /** A reply: 0x8F, length (command + payload), command, payload, XOR of all before. */
    private static byte[] reply(int cmd, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x8F);
        out.write(0);
        out.write(payload.length + 1);
        out.write(cmd);
        out.write(payload, 0, payload.length);
        byte[] f = out.toByteArray();
        byte cs = 0;
        for (byte b : f) {
            cs ^= b;
        }
        out.write(cs);
        return out.toByteArray();
    }

    @Test
    public void buildsRequestsWithAddressAndChecksum() {
        FrameCodec codec = new FrameCodec((byte) 0x12);
        assertArrayEquals(new byte[]{(byte) 0x8D, 0, 2, 0x23, 0x12, (byte) (0x8D ^ 2 ^ 0x23 ^ 0x12)},
                codec.buildFrame(CardProtocol.Command.CMD_TO_DATA));
        assertNull(codec.buildFrame(CardProtocol.Command.CMD_TO_AUTH));
    }

    @Test
    public void parsesCardDataAndRejectsBadFrames() {
        byte[] payload = {0, 2, 'A', 'B', 1, (byte) 0xC1, 0, 3, 0, 7, 0, 5, 1, 'L', 2, 0x0A, (byte) 0xFF,
                1, 2, 3, 4, 5, 6, 7, 8, '1', '2', '3', '4', 2, 'o', 'k'};
        FrameCodec codec = new FrameCodec((byte) 0);
        assertEquals(CardProtocol.Command.CMD_FROM_DATA, codec.parseFrame(reply(0x23, payload)));
        assertEquals("4142", codec.getName());
        assertEquals("C1", codec.getType());
        assertEquals(3, codec.getTypeCode());
        assertEquals(7, codec.getSectorCount());
        assertEquals(5, codec.getResultCode());
        assertEquals("L", codec.getLabel());
        assertEquals("0AFF", codec.getUid());
        assertEquals("0102030405060708", codec.getSerial());
        assertEquals("1234", codec.getTime());
        assertEquals("ok", codec.getData());

        byte[] bad = reply(0x23, payload);
        bad[5] ^= 1;
        assertEquals(CardProtocol.Command.CMD_MAX, codec.parseFrame(bad));
        assertEquals(CardProtocol.ErrorCode.ERROR_CHECK, codec.getError());
        byte[] cut = java.util.Arrays.copyOf(reply(0x23, payload), 10);
        assertEquals(CardProtocol.Command.CMD_MAX, codec.parseFrame(cut));
        assertEquals(CardProtocol.ErrorCode.ERROR_LEN, codec.getError());
        assertEquals(CardProtocol.Command.CMD_MAX, codec.parseFrame(reply(0x77, new byte[0])));
        assertEquals(CardProtocol.ErrorCode.ERROR_CMD, codec.getError());
    }
}
