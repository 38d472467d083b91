/*
 * Implements a framed request/response protocol over a byte channel. buildFrame encodes fixed
 * 7-byte commands, and parseResponse validates incoming frames and decodes their payloads into
 * fields that the synchronized getters read back. An accepted frame carries a start marker, a
 * one-byte sequence number, a command byte, a channel byte, a big-endian 16-bit payload length,
 * the payload, and an XOR check byte that makes the XOR of the whole frame zero. The sequence
 * counter is shared by both directions: each built frame consumes one value, and a response
 * carrying the current value advances it. Decoded values persist until a later frame overwrites
 * them, and a data frame first clears all of them.
 */
package com.fenvetix.cswiper5;

import com.fenvetix.cswiper5.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Random;

public class CFenvetixInstructEx implements IInstruct {
    private final int abnormalFrameCode = 0x20;
    private final int idFrameCode = 0x21;
    private final int cardFrameCode = 0x22;
    private final int dataFrameCode = 0x23;
    private final int timeoutFrameCode = 0x24;
    private final int finishFrameCode = 0x25;
    private final int randFrameCode = 0x2F;
    private final int authFrameCode = 0x30;
    private final int authCleanFrameCode = 0x32;
    private final int passthroughFrameCode = 0xA0;
    private final int spareFrameCode = 0xA1;

    private byte[] nameBytes = null, idBytes = null, cardBytes = null;
    /**
     * Status values from a data frame, stored from signed bytes, so a wire byte 0xFF reads back as
     * -1.
     */
    private int statusWord1 = 0, statusWord2 = 0, statusWord3 = 0;
    private byte[] extraBytes = null, textBytes = null, tagBytes = null, tailBytes = null;
    private byte[] randBytes = null, authBytes = null, passthroughBytes = null;

    private String randText = null, authText = null;
    /**
     * After a type-0 data frame these are never null, because bytesToString turns an absent field
     * into "". A data frame of any other type leaves them null.
     */
    private String name = null, idText = null, cardText = null;
    private String extraText = null, text = null, tag = null, tail = null;

    /**
     * parseResponse resets this to ERROR_UNKNOW on each call, so exits that assign nothing else
     * report that value: a null frame, a wrong marker, or a card frame with a nonzero status.
     */
    private ERROR lastError = ERROR.ERROR_SUCCESS;
    private byte channel = 0x00;
    /**
     * Kept as an int and compared only through (byte) casts, so it can grow past 127 while the
     * value on the wire wraps modulo 256.
     */
    private int sequence = 0;

    public CFenvetixInstructEx(byte ch) {
        this.channel = ch;

        // The byte cast keeps the clock-seeded starting value in -128..127.
        this.sequence = (byte) new Random(new Date().getTime()).nextInt();
    }

    /**
     * len must not exceed buffer.length. A frame whose last byte holds the XOR of the bytes before
     * it gives 0 over its full length.
     */
    private static byte xorChecksum(byte[] buffer, int len) {
        byte check = 0;
        for (int i = 0; i < len; i++)
            check = (byte) (check ^ buffer[i]);
        return check;
    }

    /**
     * A null buffer gives "". Otherwise the bytes become hex text or, with isChar, one character
     * per byte.
     */
    private static String bytesToString(byte[] buffer, boolean isChar) {
        if (buffer != null)
            if (!isChar)
                return StringUtil.bytesToHex(buffer);
            else
                try {
                    // ISO-8859-1 maps each byte to exactly one char in 0..255, and every Java
                    // platform must support it, so the catch below returns "" only in principle.
                    return new String(buffer, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    return "";
                }
        return "";
    }

    /**
     * Payloads that end early throw ArrayIndexOutOfBoundsException, which is caught. The method
     * then returns CMD_MAX, and fields decoded before the failing read keep their new values.
     */
    private CMD parseDataFrame(byte[] buffer) {
        CMD cr = CMD.CMD_MAX;
        byte dataType;
        int off = 0;

        // Clears every decoded field, including the rand, auth and passthrough ones, so a data
        // frame never exposes values left by an earlier frame.
        statusWord1 = statusWord2 = statusWord3 = 0;
        nameBytes = null;
        idBytes = null;
        cardBytes = null;
        extraBytes = null;
        textBytes = null;
        tagBytes = null;
        tailBytes = null;
        randBytes = null;
        authBytes = null;
        passthroughBytes = null;
        name = null;
        idText = null;
        cardText = null;
        extraText = null;
        text = null;
        tag = null;
        tail = null;
        randText = null;
        authText = null;

        try {
            dataType = buffer[0];
            // A type byte other than 0 still returns CMD_FROM_DATA, with every field left null.
            if (dataType == 0) {
                // Example: payload 00 02 12 34 01 56 reads name bytes 12 34 from offsets 2-3, then
                // the id length at offset 4 and id byte 56 at offset 5, leaving off at 6.
                off = 1;
                // Every length byte is read unsigned (0..255).
                int len = buffer[off++] & 0xFF;
                // A zero length leaves the array null, so the string becomes "".
                if (len > 0) {
                    nameBytes = new byte[len];
                    System.arraycopy(buffer, off, nameBytes, 0, nameBytes.length);
                    off += nameBytes.length;
                }
                name = bytesToString(nameBytes, false);

                len = buffer[off++] & 0xFF;
                if (len > 0) {
                    idBytes = new byte[len];
                    System.arraycopy(buffer, off, idBytes, 0, idBytes.length);
                    off += idBytes.length;
                }
                idText = bytesToString(idBytes, false);

                // each status value is preceded by a skipped byte
                off++;
                // The stored values are signed, in -128..127.
                statusWord1 = buffer[off++];
                off++;
                statusWord2 = buffer[off++];
                off++;
                statusWord3 = buffer[off++];

                len = buffer[off++] & 0xFF;
                if (len > 0) {
                    textBytes = new byte[len];
                    System.arraycopy(buffer, off, textBytes, 0, textBytes.length);
                    off += textBytes.length;
                }
                // Text and tail are decoded as characters, while name, id, card and extra are
                // rendered as hex.
                text = bytesToString(textBytes, true);

                len = buffer[off++] & 0xFF;
                if (len > 0) {
                    cardBytes = new byte[len];
                    System.arraycopy(buffer, off, cardBytes, 0, cardBytes.length);
                    off += cardBytes.length;
                }
                cardText = bytesToString(cardBytes, false);

                len = buffer[off++] & 0xFF;
                if (len > 0) {
                    extraBytes = new byte[len];
                    System.arraycopy(buffer, off, extraBytes, 0, extraBytes.length);
                    off += extraBytes.length;
                }
                extraText = bytesToString(extraBytes, false);

                // fixed 4-byte field, all 0xFF means empty
                tagBytes = new byte[4];
                if (!StringUtil.regionEquals(buffer, off, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, 4)) {
                    System.arraycopy(buffer, off, tagBytes, 0, tagBytes.length);
                    tag = bytesToString(tagBytes, true);
                } else {
                    tag = "";
                }
                // The offset moves past the four bytes in both branches; in the 0xFF case tagBytes
                // remains an all-zero array rather than null.
                off += tagBytes.length;

                len = buffer[off++] & 0xFF;
                if (len > 0) {
                    tailBytes = new byte[len];
                    // Tail is the last field, so off is not advanced, and any bytes after it are
                    // ignored.
                    System.arraycopy(buffer, off, tailBytes, 0, tailBytes.length);
                }
                tail = bytesToString(tailBytes, true);
            }

            cr = CMD.CMD_FROM_DATA;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cr;
    }

    @Override
    public final synchronized CMD parseResponse(byte[] frame) {
        CMD cr = CMD.CMD_MAX;
        // Overwritten only by the specific error paths below or by success at the end.
        lastError = ERROR.ERROR_UNKNOW;

        // The single-pass loop lets break jump to the final return while keeping the lastError
        // already set.
        do {
            if (frame == null)
                return cr;
            // 7 is the 6 header bytes plus the check byte, the size of a frame with an empty
            // payload.
            if (frame.length < 7) {
                lastError = ERROR.ERROR_LEN;
                return cr;
            }

            byte cmd = frame[2];
            if (frame[0] != (byte) 0x8F)
                return cr;

            // Both bytes are masked to undo sign extension; frame[4]=0x01 and frame[5]=0x80 give
            // 256 + 128 = 384.
            int len = (frame[4] << 8 & 0xFF00) | (frame[5] & 0xFF);
            // Bytes beyond len + 7 are ignored.
            if (len + 7 > frame.length) {
                lastError = ERROR.ERROR_LEN;
                break;
            }
            // The check byte is included in the XOR, so a correct frame sums to 0.
            if (xorChecksum(frame, len + 7) != 0) {
                lastError = ERROR.ERROR_CHECK;
                break;
            }
            // A sequence equal to the current one or up to two behind is accepted (counted modulo
            // 256, so it holds across the byte's wrap), but only an exact match advances the counter.
            if ((byte) (sequence - frame[1]) >= 0 && (byte) (sequence - frame[1]) <= 2) {
                // Example: with sequence 5, frame value 5 advances it to 6, values 3 and 4 are
                // accepted unchanged, and 2 or 6 are rejected.
                if (frame[1] == (byte) sequence)
                    sequence++;
            } else if (frame[1] != (byte) sequence) {
                lastError = ERROR.ERROR_FRAME;
                return cr;
            }

            // Cases that only set cr ignore any payload; the byte -95 is 0xA1.
            switch (cmd) {
                case 50:
                    cr = CMD.CMD_FROM_AUTHCLEAN;

                    break;
                case 47:
                    // The length check above keeps offsets 6..6+len-1 inside the frame. An empty
                    // rand payload still succeeds, giving an empty array and "".
                    byte[] tmpBytes = new byte[len];
                    System.arraycopy(frame, 6, tmpBytes, 0, len);
                    cr = CMD.CMD_MAX;
                    if (len >= 0) {
                        randBytes = new byte[len];
                        System.arraycopy(tmpBytes, 0, randBytes, 0, randBytes.length);
                        randText = bytesToString(randBytes, false);
                        cr = CMD.CMD_FROM_RAND;
                        lastError = ERROR.ERROR_SUCCESS;
                    } else {
                        lastError = ERROR.ERROR_DATA;
                    }
                    break;
                case 48:
                    tmpBytes = new byte[len];
                    System.arraycopy(frame, 6, tmpBytes, 0, len);
                    cr = CMD.CMD_MAX;
                    // The first payload byte is a status that must be 0. This break leaves only
                    // the switch, and cr stays CMD_MAX, so ERROR_DATA is kept. Example: payload 00
                    // AA BB yields auth bytes AA BB.
                    if (len == 0 || tmpBytes[0] != 0) {
                        lastError = ERROR.ERROR_DATA;
                        break;
                    }
                    if (len >= 0) {
                        authBytes = new byte[len - 1];
                        System.arraycopy(tmpBytes, 1, authBytes, 0, authBytes.length);
                        authText = bytesToString(authBytes, false);
                        cr = CMD.CMD_FROM_AUTH;
                        lastError = ERROR.ERROR_SUCCESS;
                    }
                    break;
                case -95:
                    tmpBytes = new byte[len];
                    System.arraycopy(frame, 6, tmpBytes, 0, len);
                    // Only passthroughBytes changes; other decoded fields keep earlier values.
                    passthroughBytes = tmpBytes.clone();
                    cr = CMD.CMD_FROM_PASSTHROUGH;

                    break;
                case 33:
                    tmpBytes = new byte[len];
                    System.arraycopy(frame, 6, tmpBytes, 0, len);
                    cr = CMD.CMD_MAX;
                    // An empty id payload is rejected with ERROR_DATA, and idText keeps its
                    // previous value.
                    if (len > 0) {
                        idBytes = new byte[len];
                        System.arraycopy(tmpBytes, 0, idBytes, 0, idBytes.length);
                        idText = bytesToString(idBytes, false);
                        cr = CMD.CMD_FROM_ID;
                        lastError = ERROR.ERROR_SUCCESS;
                    } else {
                        lastError = ERROR.ERROR_DATA;
                    }
                    break;
                case 34:
                    // A nonzero first payload byte leaves cr at CMD_MAX, so lastError stays
                    // ERROR_UNKNOW.
                    byte err = frame[6];
                    if (err == 0)
                        cr = CMD.CMD_FROM_CARD;
                    break;
                case 35:
                    tmpBytes = new byte[len];
                    System.arraycopy(frame, 6, tmpBytes, 0, len);
                    cr = parseDataFrame(tmpBytes);

                    break;
                case 36:
                    cr = CMD.CMD_FROM_TIMEOUT;
                    break;
                case 37:
                    cr = CMD.CMD_FROM_FINISH;

                    break;
                case 32:
                    cr = CMD.CMD_FROM_ABNORMAL;
                    break;
                default:
                    // An unknown command byte still passed the sequence check, so the counter may
                    // already have advanced.
                    lastError = ERROR.ERROR_CMD;
                    break;
            }

            // Any recognised result overrides an error set inside the switch.
            if (cr != CMD.CMD_MAX)
                lastError = ERROR.ERROR_SUCCESS;
        } while (false);

        return cr;
    }

    /**
     * Only the five listed commands produce a frame; each gets an empty payload.
     */
    @Override
    public final synchronized byte[] buildFrame(CMD cmd) {
        byte code = 0;
        byte[] frame = new byte[7];

        switch (cmd) {
            case CMD_TO_ID:
                code = 33;
                break;
            case CMD_TO_CARD:
                code = 34;
                break;
            case CMD_TO_DATA:
                code = 35;
                break;
            case CMD_TO_FINISH:
                code = 37;
                break;
            case CMD_TO_AUTHCLEAN:
                code = 50;
                break;
            default:
                // An unsupported command returns null without consuming a sequence number.
                frame = null;
        }

        if (frame != null) {
            // -115 is 0x8D, the marker for outgoing frames, unlike the 0x8F that parseResponse
            // requires.
            frame[0] = -115;
            // Post-increment sends the current value, then moves the counter on.
            frame[1] = (byte) (sequence++);
            frame[2] = code;
            frame[3] = channel;
            frame[4] = 0;
            frame[5] = 0;
            // The check byte makes the XOR of all seven bytes zero.
            frame[(frame.length - 1)] = xorChecksum(frame, frame.length - 1);
        }

        return frame;
    }

    /**
     * Each getter returns what the most recent frame that set it left there; for example, an id
     * frame replaces only idText, while a data frame replaces all fields. Synchronization makes a
     * read wait for any parse in progress.
     */
    @Override
    public final synchronized String getIdText() {
        return idText;
    }

    @Override
    public final synchronized String getName() {
        return name;
    }

    @Override
    public final synchronized String getCardText() {
        return cardText;
    }

    @Override
    public final synchronized int getStatusWord1() {
        return statusWord1;
    }

    @Override
    public final synchronized int getStatusWord2() {
        return statusWord2;
    }

    @Override
    public final synchronized int getStatusWord3() {
        return statusWord3;
    }

    @Override
    public final synchronized String getExtraText() {
        return extraText;
    }

    @Override
    public final synchronized String getText() {
        return text;
    }

    @Override
    public final synchronized String getTag() {
        return tag;
    }

    @Override
    public final synchronized String getTail() {
        return tail;
    }

    @Override
    public final synchronized ERROR getLastError() {
        return lastError;
    }
}
