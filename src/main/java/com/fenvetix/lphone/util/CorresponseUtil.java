package com.fenvetix.lphone.util;

import com.fenvetix.lphone.protocol.HandleProtocol;
import com.uart.jnilib.Uart;

import java.util.Arrays;

/**
 * Talks to the built-in reader over the serial port: each request is a HandleProtocol frame with
 * the package id and a command code, each answer a frame whose data is returned (null when the
 * reader does not answer or the frame is bad). The command codes are this class's own.
 */
public class CorresponseUtil {
    public static final int CMD_VERSION = 0x01, CMD_PRESENT = 0x02, CMD_GET_TIMER = 0x03,
            CMD_SET_TIMER = 0x08, CMD_KSN = 0x09, CMD_SERIAL = 0x0A, CMD_PUBLISH_STATE = 0x0B,
            CMD_SET_PUBLISH = 0x0C, CMD_DEVICE_DATA = 0x0D, CMD_RANDOM = 0x0E, CMD_VERIFY = 0x0F,
            CMD_CLEAR_PUBLISH = 0x10, CMD_LOAD_PUBLISH = 0x11;
    public static final int READ_TIMEOUT_MS = 3000;
    public static int packageId;
    public static boolean isStopCswiper;

    public static void nextPackageId() {
        packageId = packageId >= 255 ? 1 : packageId + 1;
    }

    public static byte[] exchange(int command, byte[] data) {
        byte[] frame = new HandleProtocol().packProtocol((byte) packageId, (byte) command, data);
        if (Uart.write(frame) != frame.length) {
            return null;
        }
        byte[] buffer = new byte[1024];
        int n = Uart.read(buffer, READ_TIMEOUT_MS);
        if (n <= 0) {
            return null;
        }
        HandleProtocol answer = new HandleProtocol();
        return answer.unpackProtocol(Arrays.copyOf(buffer, n)) == 0 ? answer.getBuffer() : null;
    }

    public static String text(byte[] answer) {
        return answer == null ? null : new String(answer);
    }

    public static String getVersion(int id) {
        return text(exchange(CMD_VERSION, null));
    }

    public static boolean isPresent(int id) {
        return exchange(CMD_PRESENT, null) != null;
    }

    public static int getOutOfCtrlTimer(int id) {
        byte[] answer = exchange(CMD_GET_TIMER, null);
        return answer == null || answer.length == 0 ? 0 : answer[0] & 0xFF;
    }

    public static void setOutOfCtrlTimer(int id, int timeout) {
        exchange(CMD_SET_TIMER, new byte[] {(byte) timeout});
    }

    public static String getKsn(int id) {
        return text(exchange(CMD_KSN, null));
    }

    public static String getSerial(int id) {
        return text(exchange(CMD_SERIAL, null));
    }

    public static byte[] getPublishState(int id, int keyIndex) {
        return exchange(CMD_PUBLISH_STATE, new byte[] {(byte) keyIndex});
    }

    public static void setPublishData(int keyIndex, int id) {
        exchange(CMD_SET_PUBLISH, new byte[] {(byte) keyIndex});
    }

    public static byte[] getDeviceData(int id, int tag) {
        return exchange(CMD_DEVICE_DATA, new byte[] {(byte) tag});
    }

    /** The reader's random number of the given length; empty when it does not answer. */
    public static byte[] getRandom(int length, int id) {
        byte[] answer = exchange(CMD_RANDOM, new byte[] {(byte) length});
        return answer == null ? new byte[0] : answer;
    }

    public static boolean doVerify(byte[] encryptedRandom, int id) {
        byte[] answer = exchange(CMD_VERIFY, encryptedRandom);
        return answer != null && answer.length > 0 && answer[0] == 0;
    }

    public static void clearPublishData(int id) {
        exchange(CMD_CLEAR_PUBLISH, null);
    }

    public static boolean loadPublishData(byte[] data, int id) {
        byte[] answer = exchange(CMD_LOAD_PUBLISH, data);
        return answer != null && answer.length > 0 && answer[0] == 0;
    }

    public static String bcd2Str(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String bcdBytes2Str(byte[] bytes) {
        return bytes == null ? "" : bcd2Str(bytes);
    }
}
