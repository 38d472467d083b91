/*
 * Builds and parses framed byte packets laid out as 55 AA, a type byte, a serial byte, a
 * little-endian 16-bit length, a command byte (sci), the data, an XOR checksum and the end bytes
 * CC 33. The pack methods return a new frame. The unpack methods scan for the 55 AA marker,
 * validate the header, terminator and checksum, and leave any extracted bytes in hBuffer. Every
 * method clears hBuffer first, so getBuffer() must be read after an unpack call and before the
 * next call on the same object. Unpack returns 0 for an accepted frame, 1 for a rejected one, and
 * 2 when the declared length overruns the buffer and the buffer does not end in CC 33.
 */
package com.fenvetix.lphone.protocol;

import com.fenvetix.lphone.util.CorresponseUtil;
import com.fenvetix.foundation.log.Logger;

public class HandleProtocol {
    public static Logger log = Logger.getInstace();
    /**
     * Holds the output of the last unpack call, and null means nothing was extracted.
     */
    public byte[] hBuffer;
    public static final String TAG = "handleprotocol";

    public byte[] getBuffer() {
        return hBuffer;
    }

    /**
     * 封装请求报文
     */
    public byte[] packProtocol(byte tlen, byte sci, byte[] data) {
        hBuffer = null;
        log.print(TAG, tlen + "包长度" + CorresponseUtil.packageId);
        int length = 0, sum = 0;
        byte[] sBuffer = null;
        if (null != data && data.length > 0) {
            length = data.length;
        }

        // The 10 bytes of overhead are 7 header bytes plus the checksum and the two end bytes. For
        // example, 3 data bytes give a 13-byte frame with the checksum at index 10.
        sBuffer = new byte[length + 10];
        sBuffer[0] = (byte) 0x55;
        sBuffer[1] = (byte) 0xAA;
        sBuffer[2] = (byte) 0x51;
        sBuffer[3] = tlen;

        // Stores the data length plus one, which counts the checksum byte. The unpack methods
        // match this by reading datal-1 data bytes with the checksum at offset 7+datal-1. For 3
        // bytes the field is 04 00.
        sBuffer[4] = (byte) (((length + 1)) & 0xff);
        sBuffer[5] = (byte) (((length + 1) >> 8) & 0xff);

        sBuffer[6] = sci;

        // The XOR covers the bytes from the type byte onward, leaving out the two start bytes. The
        // int picks up sign-extended bits, but the byte cast below keeps only the low 8.
        sum = sBuffer[2] ^ sBuffer[3] ^ sBuffer[4] ^ sBuffer[5] ^ sBuffer[6];

        if (length > 0) {
            for (int i = 0; i < data.length; i++) {
                sBuffer[7 + i] = data[i];
                sum ^= ((data[i]));
            }
        }

        sBuffer[sBuffer.length - 3] = (byte) (sum);
        sBuffer[sBuffer.length - 2] = (byte) 0xCC;
        sBuffer[sBuffer.length - 1] = 0x33;

        // The hex string is built for the log only.
        String lph = CorresponseUtil.bcdBytes2Str(sBuffer);
        log.print("handleProtocol", "请求报文:" + lph);
        return sBuffer;
    }

    /**
     * 封装响应报文
     */
    public byte[] packResponse(byte tlen, byte sci, byte cmd, byte ners, byte[] data) {
        hBuffer = null;
        byte[] sBuffer = null;
        // A 0x45 frame is always 11 bytes: the length field is 2 (one byte ners plus the
        // checksum), ners sits at index 7, and data is ignored.
        if (0x45 == cmd) {
            sBuffer = new byte[11];
            sBuffer[4] = 0x02;
            sBuffer[5] = 0x00;
            sBuffer[sBuffer.length - 4] = ners;
        } else {
            int length = 0;
            if (null != data && data.length > 0) {
                length = data.length;
            }

            sBuffer = new byte[length + 10];
            // The length is 0 for empty data, so nothing is copied.
            if (null != data) {
                System.arraycopy(data, 0, sBuffer, 7, length);
            }

            sBuffer[4] = (byte) (((length + 1)) & 0xff);
            sBuffer[5] = (byte) (((length + 1) >> 8) & 0xff);
        }

        sBuffer[0] = (byte) 0x55;
        sBuffer[1] = (byte) 0xAA;
        sBuffer[2] = cmd;
        sBuffer[3] = tlen;
        sBuffer[6] = sci;
        // Zeroes the checksum slot, then XORs indices 2 through length-4, which covers the same
        // bytes as packProtocol. In an 11-byte 0x45 frame that is indices 2 to 7.
        sBuffer[sBuffer.length - 3] = 0;
        for (int i = 2; i < sBuffer.length - 3; i++) {
            sBuffer[sBuffer.length - 3] ^= sBuffer[i];
        }

        sBuffer[sBuffer.length - 2] = (byte) 0xCC;
        sBuffer[sBuffer.length - 1] = 0x33;
        return sBuffer;
    }

    /**
     * 解析响应报文
     *
     * @param spBuffer 响应报文内容
     */
    public int unpackProtocol(byte[] spBuffer) {
        hBuffer = null;
        String p = CorresponseUtil.bcdBytes2Str(spBuffer);
        log.print("handleProtocol", "解析报文:" + p);

        // 包长度
        int datal = 0;
        int spindes = 0;
        boolean indesl = true;
        // spindes always equals i and walks forward to the first 55 AA. If no marker appears, the
        // check on the next byte returns 1 at the last index.
        for (int i = 0; i < spBuffer.length; i++) {
            if ((spindes + 1) >= spBuffer.length)
                return 1;
            if (0x55 == spBuffer[spindes] && 0xaa == (spBuffer[spindes + 1] & 0xff)) {
                if ((spindes + 5) >= spBuffer.length) {
                    return 1;
                }
                // The high byte is at +5 and the low byte at +4. Masking the low byte stops sign
                // extension, so bytes 04 00 give 4.
                datal = ((spBuffer[spindes + 5]) << 8) & 0xff00;
                datal = (datal | spBuffer[spindes + 4] & 0xff);
                log.print("handleProtocol", "报文长度" + datal);
                // spindes+9+datal is the index just past the frame, because a frame spans datal+9
                // bytes. Frames ending beyond 400 are rejected.
                if ((spindes + 9 + datal) > 400) {
                    return 1;
                }
                if ((spindes + 9 + datal) > spBuffer.length) {
                    if ((0xcc != (spBuffer[spBuffer.length - 2] & 0xff)) || (0x33 != spBuffer[spBuffer.length - 1])) {
                        return 2;
                    } else {
                        return 1;
                    }
                }else {
                        indesl = false;
                }
                break;
            }
            spindes++;
        }

        // This is only reached for an empty buffer, where the loop body never runs.
        if (indesl) {
            return 1;
        }
        log.print("handleprotocol", "起始符的位置" + spindes + "," + datal + "包长度" + spBuffer.length);
        // 映射表 [55][AA][response type][packet serial][length][status]结果
        byte rt = 0, chk = 0;
        rt = spBuffer[spindes + 2];
        // chk starts as the XOR of the five header bytes, the same coverage used when packing.
        chk = (byte) (rt ^ spBuffer[spindes + 3] ^ spBuffer[spindes + 4] ^ spBuffer[spindes + 5] ^ spBuffer[spindes + 6]);
        log.print("handleprotocol", rt + "," + spBuffer[spindes + 3] + "," + spBuffer[spindes + 4] + "," + spBuffer[spindes + 5] + "," + spBuffer[spindes + 6]);
        if (0x41 == rt) {
            log.print("handleprotocol", "包类型ox41");
            // datal>1为正确应答，包含应答数据
            if ((0xcc == (spBuffer[spindes + 10 + datal - 3] & 0xff)) && (0x33 == spBuffer[spindes + 10 + datal - 2])) {
                // When datal is 1 there is no payload, and chk covers only the header.
                if (datal > 1) {
                    log.print("handleprotocol", "有应答参数");
                    hBuffer = new byte[datal - 1];

                    for (int i = 0; i < hBuffer.length; i++) {
                        hBuffer[i] = spBuffer[spindes + 7 + i];
                        chk = (byte) (chk ^ (spBuffer[spindes + 7 + i]));
                    }
                }

                // On a mismatch the copied payload is discarded, so callers never see unverified
                // bytes.
                if (chk != spBuffer[spindes + 7 + datal - 1]) {

                    log.print("handleprotocol", (chk) + "校验和不对"
                            + spBuffer[spindes + 7 + datal - 1]);
                    hBuffer = null;
                    return 1;
                } else {

                    log.print("handleprotocol", "正确应答");
                    return 0;
                }
            } else {

                // A bad terminator falls through to the final return 1 with hBuffer null.
                log.print("handleprotocol", (spBuffer[spindes + 10 + datal - 3] & 0xff) + "," + (spindes + 10 + datal - 3) + "终止符不对" + (spindes + 10 + datal - 2) + "," + spBuffer[spindes + 10 + datal - 2]);
            }
        } else if (0x45 == spBuffer[spindes + 2]) {
            log.print("handleprotocol", "包类型0x45");
            // A 0x45 error reply has a fixed layout: ners at +7, the checksum at +8 and CC 33 at
            // +9 and +10. Because this path returns 1 even when it succeeds, a non-null hBuffer
            // holding [sci, ners] is what marks a valid error reply.
            if ((spindes + 7 + 3) < spBuffer.length && (0xcc == (spBuffer[spindes + 7 + 2] & 0xff)) && (0x33 == spBuffer[spindes + 7 + 3])) {
                chk = (byte) (chk ^ spBuffer[spindes + 7]);
                if (chk == spBuffer[spindes + 7 + 1]) {
                    hBuffer = new byte[2];
                    hBuffer[0] = spBuffer[spindes + 6];
                    hBuffer[1] = spBuffer[spindes + 7];
                    log.print("handleprotocol", "错误应答");
                    return 1;
                } else {
                    log.print("handleprotocol", "校验码不对");
                }
            } else {
                log.print("handleprotocol", "终止符不对");
            }
        }
        return 1;
    }

    /**
     * 解析请求报文
     *
     * @param spBuffer 请求报文的内容
     * @param cmd      请求报文的指令
     * @param r_ci     请求报文的包序号
     */
    public int unpackageRequest(byte[] spBuffer, byte cmd, byte r_ci) {
        hBuffer = null;
        String p = CorresponseUtil.bcdBytes2Str(spBuffer);
        log.print("handleProtocol", "解析请求报文:" + p);

        // 包长度
        int datal = 0;
        int spindes = 0;
        boolean indesl = true;
        for (int i = 0; i < spBuffer.length; i++) {
            if ((spindes + 1) >= spBuffer.length)
                return 1;
            if (0x55 == spBuffer[spindes] && 0xaa == (spBuffer[spindes + 1] & 0xff)) {
                if ((spindes + 5) >= spBuffer.length) {
                    return 1;
                }
                datal = ((spBuffer[spindes + 5]) << 8) & 0xff00;
                datal = (datal | spBuffer[spindes + 4] & 0xff);
                if ((spindes + 9 + datal) > 400) {
                    return 1;
                }
                if ((spindes + 9 + datal) > spBuffer.length) {

                    if ((0xcc != (spBuffer[spBuffer.length - 2] & 0xff)) || (0x33 != spBuffer[spBuffer.length - 1])) {
                        return 2;
                    }
                    return 1;
                } else {
                    indesl = false;
                }
                break;
            }
            spindes++;
        }

        if (indesl) {
            return 1;
        }
        // 映射表 [55][AA][response type][packet serial][length][status]结果
        byte rt = 0, ps = 0, jg = 0, chk = 0;
        rt = spBuffer[spindes + 2];
        ps = spBuffer[spindes + 3];

        // Rejections store a reason in hBuffer[1] and leave hBuffer[0] as 0. The codes are 1 for a
        // wrong type, 3 for a stale serial, 4 for a wrong command and 2 for a bad checksum. A bad
        // terminator returns 1 with hBuffer null.
        if (0x51 != rt) {
            log.print("handleprotocol", "包类型不正确");
            hBuffer = new byte[2];
            hBuffer[1] = (byte) 0x01;
            return 1;
        }

        // The comparison is unsigned and an equal serial passes, so r_ci acts as a minimum. For
        // example, ps 0x05 against r_ci 0x06 is rejected.
        if ((ps & 0xff) < (r_ci & 0xff)) {
            log.print("handleprotocol", "包序号重复");
            hBuffer = new byte[2];
            hBuffer[1] = (byte) 0x03;
            return 1;
        }

        jg = spBuffer[spindes + 6];

        if (cmd != jg) {
            log.print("handleprotocol", "指令不可识别");
            hBuffer = new byte[2];
            hBuffer[1] = (byte) 0x04;
            return 1;
        }

        chk = (byte) (rt ^ ps ^ spBuffer[spindes + 4] ^ spBuffer[spindes + 5] ^ jg);

        // The end bytes are expected at offsets 7+datal and 8+datal.
        if (0xcc != (spBuffer[spindes + 6 + 1 + datal] & 0xff) || 0x33 != spBuffer[spindes + 6 + 1 + datal + 1]) {
            log.print("handleprotocol", "终止符不正确");
            return 1;
        }

        // Folds the datal-1 data bytes into the header XOR, which excludes the checksum byte
        // itself.
        for (int i = 0; i < datal - 1; i++) {
            chk = (byte) (chk ^ (spBuffer[spindes + 6 + 1 + i]));

        }

        if (chk != spBuffer[spindes + 6 + 1 + datal - 1]) {

            log.print("handleprotocol", (chk & 0xff) + "," + datal + "校验和不对说明数据有错" + (spBuffer[spindes + 6 + 1 + datal - 1] & 0xff));
            hBuffer = new byte[2];
            hBuffer[1] = (byte) 0x02;
            return 1;
        } else {

            // hBuffer becomes cmd followed by datal bytes from offset 7, so its last element is
            // the checksum. For example, datal 4 gives cmd, 3 data bytes and the checksum. When
            // datal is 1, hBuffer stays null even though 0 is returned.
            if (datal > 1) {
                hBuffer = new byte[datal + 1];
                hBuffer[0] = cmd;
                for (int i = 0; i < datal; i++) {
                    hBuffer[i + 1] = spBuffer[i + spindes + 6 + 1];
                }
            }
            return 0;
        }
    }

}
