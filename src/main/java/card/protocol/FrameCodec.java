/*
 * Encodes request frames and decodes replies for a card protocol, keeping the decoded results as
 * instance state. buildFrame copies a fixed template and stamps in the address and an XOR
 * checksum. parseFrame checks a reply's header, length and checksum, then dispatches on its
 * command byte, handing card-info and auth payloads to parseCardInfo and parseAuthResponse. Each
 * parse resets error and overwrites the fields its command carries, so results should be read
 * right after the parseFrame call that produced them.
 */
package card.protocol;

import com.fenvetix.cswiper5.util.StringUtil;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class FrameCodec implements CardProtocol {
    // CMD_TO_RAND
    public final byte[] randRequest = new byte[]{(byte) 0x8D, 0, 2, 0x2f, 0, (byte) 0xA0};

    private final byte[] authRequest = new byte[]{(byte) 0x8D, 0, 0x0E, 0x30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xB3};

    // CMD_TO_ID
    public final byte[] idRequest = new byte[]{(byte) 0x8D, 0, 2, 0x21, 0, (byte) 0xAE};
    
    public final byte[] cardRequest = new byte[]{(byte) 0x8D, 0, 2, 0x22, 0, (byte) 0xAD};
    
    public final byte[] dataRequest = new byte[]{(byte) 0x8D, 0, 2, 0x23, 0, (byte) 0xAC};
    
    
    public final byte[] finishRequest = new byte[]{(byte) 0x8D, 0, 2, 0x25, 0, (byte) 0xAA};

    // CMD_FROM_RAND
    private final byte[] authCleanRequest = new byte[]{(byte) 0x8F, 0, 5, 0x2F, 0, 0, 0, 0, (byte) 0xA5};

    // CMD_FROM_ID
    private final byte[] longIdRequest = new byte[]{(byte) 0x8F, 0, 5, 0x21, 0, 0, 0, 0, (byte) 0xAB};
    
    /**
     * parseFrame accepts a 0x22 reply only when its first six bytes equal this array, so that
     * reply must carry address byte 0 and this exact checksum.
     */
    public final byte[] cardAck = new byte[]{(byte) 0x8F, 0, 2, 0x22, 0, (byte) 0xAF};

    private final byte[] timeoutRequest = new byte[]{(byte) 0x8F, 0, 1, 0x24, (byte)0XAA};
    
    private final byte[] finishAckRequest = new byte[]{(byte) 0x8F, 0, 1, 0x25, (byte)0XAb};
    
    private final byte[] abnormalRequest = new byte[]{(byte) 0x8F, 0, 1, 0x20, (byte)0XAE};

    public byte[] nameBytes = null;
    public byte[] typeBytes = null;
    public byte[] uidBytes = null;

    public int typeCode = 0;
    public int sectorCount = 0;
    public int resultCode = 0;
    public byte[] serialBytes = null;
    public byte[] labelBytes = null;
    public byte[] timeBytes = null;
    public byte[] dataBytes = null;
    public byte[] randomBytes = null;
    public byte[] authBytes = null;

    public String name = null;
    public String type = null;
    public String uid = null;
    public String serial = null;
    public String label = null;
    public String time = null;
    public String data = null;
    /**
     * parseFrame resets this to ERROR_UNKNOW on every call, so it describes the latest frame only.
     */
    public ErrorCode error = ErrorCode.ERROR_SUCCESS;

    public byte address = (byte) 0;

    public FrameCodec(byte address) {
        this.address = address;
    }

    /**
     * Only CMD_TO_RAND, ID, CARD, DATA and FINISH have templates; any other command returns null.
     * Example: randRequest with address 0x01 becomes 8D 00 02 2F 01 plus checksum 8D^02^2F^01 =
     * A1, making the XOR of the whole frame zero, the same check parseFrame applies.
     */
    @Override
    public synchronized byte[] buildFrame(Command cmd) {
        int index = 0, cs;
        int len;
        byte[] frame = null, out = null;

        switch (cmd) {
            case CMD_TO_RAND:
                frame = randRequest;
                break;
            case CMD_TO_ID:
                frame = idRequest;
                break;
            case CMD_TO_CARD:
                frame = cardRequest;
                break;
            case CMD_TO_DATA:
                frame = dataRequest;
                break;
            case CMD_TO_FINISH:
                frame = finishRequest;
                break;
            default:
                break;
        }

        if (frame == null) {
            return out;
        }

        out = frame.clone();
        out[4] = address;
        len = out.length;
        for (index = 0, cs = 0; index < len - 1; index++) {
            cs ^= out[index];
        }
        out[len - 1] = (byte) cs;

        return out;
    }

    /**
     * Returns CMD_MAX for a rejected or unrecognised frame, with error giving the cause:
     * ERROR_UNKNOW for null, short or wrong-header input, otherwise ERROR_LEN, ERROR_CHECK,
     * ERROR_CMD or ERROR_DATA. Any recognised command forces ERROR_SUCCESS. Bytes beyond the
     * declared length are left out of the checksum.
     */
    @Override
    public synchronized Command parseFrame(byte[] frame) {
        Command cmd = Command.CMD_MAX;
        int datalen, len, index, cs = 0;
        byte[] data = null;
        error = ErrorCode.ERROR_UNKNOW;
        do {
            if (frame == null) {
                break;
            }

            len = frame.length;

            if (len < 5) {
                break;
            }

            // 判断帧头
            if (frame[0] != (byte) 0x8F) {
                break;
            }

            len = 0;
            len = ((frame[1] << 8) & 0xFF00);
            len |= (frame[2]&0xFF);
            // The big-endian length field counts the bytes from index 4 through the checksum, so
            // the whole frame is field + 4 bytes; cardAck's field 2 gives 6, and datalen below
            // then excludes the checksum, giving 1.
            len += 4;
            if (len < 5 || len > frame.length) {
                error = ErrorCode.ERROR_LEN;
                break;
            }

            datalen = len - 4 - 1;
            // The checksum byte is the XOR of the bytes before it, so XOR over the declared frame
            // must be 0; for cardAck 8F^02^22 = AF, and AF^AF = 0.
            for (index = 0, cs = 0; index < len; index++) {
                cs ^= frame[index];
            }
            if (cs != 0) {
                error = ErrorCode.ERROR_CHECK;
                break;
            }
            switch (frame[3]) {
                case (byte)0X21:
                    data = new byte[len - 4 - 1];
                    System.arraycopy(frame, 4, data, 0, len - 4 - 1);

                    cmd = Command.CMD_MAX;
                    if (datalen > 0) {
                        typeBytes = new byte[len - 4 - 1];
                        System.arraycopy(data, 0, typeBytes, 0, typeBytes.length);
                        type = decodeText(typeBytes, false);
                        cmd = Command.CMD_FROM_ID;
                        error = ErrorCode.ERROR_SUCCESS;
                    } else {
                        error = ErrorCode.ERROR_DATA;
                    }
                    break;
                case (byte)0X22:
                    // len is reused for the template length; any mismatch leaves cmd at CMD_MAX
                    // and error at ERROR_UNKNOW.
                    byte[] cardshort = cardAck;
                    len = cardshort.length;
                    if (frame.length >= len) {
                        data = new byte[len];
                        System.arraycopy(frame, 0, data, 0, len);
                        if (Arrays.equals(data, cardshort)) {
                            cmd = Command.CMD_FROM_CARD;
                        }
                    }
                    break;
                case (byte)0X23:
                    data = new byte[len - 4 - 1];
                    System.arraycopy(frame, 4, data, 0, len - 4 - 1);
                    // This copy drops the checksum; when parseCardInfo fails on a short payload it
                    // returns CMD_MAX and error stays ERROR_UNKNOW.
                    cmd = parseCardInfo(data);
                    break;

                // Timeout, finish and abnormal replies are recognised by command byte alone,
                // whatever payload they carry.
                case (byte)0X24:
                    cmd=Command.CMD_FROM_TIMEOUT;
                    break;
                case (byte)0X25:
                    cmd=Command.CMD_FROM_FINISH;
                    break;
                case (byte)0X2f:
                    // This copy and the one for 0x30 keep the trailing checksum byte. The four
                    // random bytes need a length field of at least 5.
                    data = new byte[len - 4];
                    System.arraycopy(frame, 4, data, 0, len - 4);
                    cmd = Command.CMD_MAX;
                    if (datalen >= 4) {
                        randomBytes = new byte[4];
                        System.arraycopy(data, 0, randomBytes, 0, randomBytes.length);
                        decodeText(randomBytes, false);
                        cmd = Command.CMD_FROM_RAND;
                        error = ErrorCode.ERROR_SUCCESS;
                    } else {
                        error = ErrorCode.ERROR_DATA;
                    }
                    break;
                case (byte)0X30:
                    data = new byte[len - 4];
                    System.arraycopy(frame, 4, data, 0, len - 4);
                    cmd = parseAuthResponse(data, datalen);
                    break;
                case 0x20:
                    cmd = Command.CMD_FROM_ABNORMAL;
                    break;
                default:
                    error = ErrorCode.ERROR_CMD;
                    break;
            }

        } while (false);

        // A recognised command overrides any error a branch set, so callers can test the returned
        // command first.
        if (cmd != Command.CMD_MAX) {
            error = ErrorCode.ERROR_SUCCESS;
        }

        return cmd;
    }

    /**
     * After a zero header byte the payload holds name and type, each a length byte then that many
     * bytes, via bytesToHex; then typeCode, sectorCount and resultCode; a length-prefixed label as
     * ISO-8859-1; a length-prefixed uid via bytesToHex; 8 serial bytes via bytesToHex; 4 time
     * bytes as ISO-8859-1; and length-prefixed data as ISO-8859-1. A nonzero header still returns
     * CMD_FROM_DATA, with every field cleared.
     */
    public final Command parseCardInfo(byte[] data) {
        Command cmd = Command.CMD_MAX;
        byte hdr;
        int index = 1;
        int len, tmp;
        // Clearing first means nothing from an earlier frame survives, even when this payload ends
        // early.
        typeCode = 0;
        sectorCount = 0;
        resultCode = 0;
        nameBytes = null;
        typeBytes = null;
        uidBytes = null;
        serialBytes = null;
        labelBytes = null;
        timeBytes = null;
        dataBytes = null;

        name = null;
        type = null;
        uid = null;
        serial = null;
        label = null;
        time = null;
        this.data = null;
        // a truncated payload leaves the remaining fields unset
        try {
            // A null or empty payload throws here, is caught below and yields CMD_MAX.
            hdr = data[0];
            if (hdr == 0) {
                // index starts just past the header byte, and & 0xFF keeps lengths in 0..255.
                // Example: payload 00 02 AA BB 00 reads name length 2, copies AA BB, then reads
                // type length 0 at index 4, leaving typeBytes null, type empty and index 5.
                tmp = data[index++];
                len = tmp & 0XFF;

                if (len > 0) {
                    nameBytes = new byte[len];
                    System.arraycopy(data, index, nameBytes, 0, nameBytes.length);
                    index += nameBytes.length;
                }
                name = decodeText(nameBytes, false);


                tmp = data[index++];
                len = tmp & 0XFF;
                if (len > 0) {
                    typeBytes = new byte[len];
                    System.arraycopy(data, index, typeBytes, 0, typeBytes.length);
                    index += typeBytes.length;
                }

                type = decodeText(typeBytes, false);

                // each of the three values follows a byte that is skipped
                index++;
                // These three values are not masked, so a byte above 0x7F becomes a negative int.
                tmp = data[index++];
                typeCode = tmp;

                index++;
                tmp = data[index++];
                sectorCount = tmp;

                index++;
                tmp = data[index++];
                resultCode = tmp;

                len = data[index++] & 0XFF;
                if (len > 0) {
                    labelBytes = new byte[len];
                    System.arraycopy(data, index, labelBytes, 0, labelBytes.length);
                    index += labelBytes.length;
                }
                label = decodeText(labelBytes, true);

                len = data[index++] & 0XFF;
                if (len > 0) {
                    uidBytes = new byte[len];
                    System.arraycopy(data, index, uidBytes, 0, uidBytes.length);
                    index += uidBytes.length;
                }
                uid = decodeText(uidBytes, false);

                // Serial and time are fixed at 8 and 4 bytes with no length byte; a shorter
                // remainder makes the copy throw.
                serialBytes = new byte[8];
                System.arraycopy(data, index, serialBytes, 0, serialBytes.length);
                index += serialBytes.length;
                serial = decodeText(serialBytes, false);

                timeBytes = new byte[4];
                System.arraycopy(data, index, timeBytes, 0, timeBytes.length);
                index += timeBytes.length;
                time = decodeText(timeBytes, true);

                len = data[index++] & 0XFF;
                if (len > 0) {
                    dataBytes = new byte[len];
                    System.arraycopy(data, index, dataBytes, 0, dataBytes.length);
                    index += dataBytes.length;
                }
                this.data = decodeText(dataBytes, true);
            }

            cmd = Command.CMD_FROM_DATA;

        } catch (Exception e) {
        }

        return cmd;
    }

    /**
     * Null input gives an empty string. With isTrans set, each byte maps to one ISO-8859-1
     * character, a charset every JVM supports, so the catch never runs. Otherwise the bytes are
     * passed to StringUtil.bytesToHex.
     */
    public final String decodeText(byte[] data, boolean isTrans) {
        String str = "";

        if (data == null) {
            return str;
        }

        if (isTrans) {
            try {
                str = new String(data, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
            }
        } else {
            str = StringUtil.bytesToHex(data);
        }
        return str;
    }

    /**
     * data here still ends with the checksum byte and len is the count without it. A first byte of
     * 0 followed by more than 12 payload bytes stores bytes 1 to 12 in authBytes; e.g. length
     * field 14 gives len 13 and a 14-byte data. A nonzero first byte sets ERROR_DATA; a zero one
     * with too few bytes returns CMD_MAX without changing error.
     */
    public final Command parseAuthResponse(byte[] data, int len) {
        Command cmd = Command.CMD_MAX;
        do {
            if (data.length == 0 || data[0] != 0) {
                error = ErrorCode.ERROR_DATA;
                break;
            }
            if (len > 12 && data.length > 12) {
                authBytes = new byte[12];
                System.arraycopy(data, 1, authBytes, 0, authBytes.length);
                decodeText(authBytes, false);
                
                cmd = Command.CMD_FROM_AUTH;
                error = ErrorCode.ERROR_SUCCESS;
            }

        } while (false);
        return cmd;
    }

    /**
     * The getters share the instance lock with parseFrame, so each returns a value from a finished
     * parse, never one partway through.
     */
    @Override
    public synchronized String getName() {
        return name;
    }

    @Override
    public synchronized String getType() {
        return type;
    }

    @Override
    public synchronized int getTypeCode() {
        return typeCode;
    }

    @Override
    public synchronized String getData() {
        return data;
    }

    @Override
    public synchronized ErrorCode getError() {
        return error;
    }

    @Override
    public synchronized int getSectorCount() {
        return sectorCount;
    }

    @Override
    public synchronized String getSerial() {
        return serial;
    }

    @Override
    public synchronized String getTime() {
        return time;
    }

    @Override
    public synchronized int getResultCode() {
        return resultCode;
    }

    @Override
    public synchronized String getLabel() {
        return label;
    }

    /**
     * uid, like name, type and serial, comes from bytesToHex; label, time and data are ISO-8859-1
     * text, one character per byte.
     */
    @Override
    public synchronized String getUid() {
        return uid;
    }
}
