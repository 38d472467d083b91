package sdk.device.audio.util;

/**
 * Byte helpers of the audio-jack reader: hex text to bytes and back, a number to bytes, the
 * status word check of an answer and joining two arrays.
 */
public class ByteUtil {
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] stringToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The low {@code length} bytes of value, high byte first when bigEndian. */
    public static byte[] shortToBytes(int value, int length, boolean bigEndian) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[bigEndian ? length - 1 - i : i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    /** An answer ends with the status word 90 00 when the reader accepted the command. */
    public static boolean isStatusOk(byte[] answer) {
        int n = answer.length;
        return n >= 2 && answer[n - 2] == (byte) 0x90 && answer[n - 1] == 0x00;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
