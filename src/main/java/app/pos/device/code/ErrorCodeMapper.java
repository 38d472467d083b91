package app.pos.device.code;

/**
 * Turns the readers' state and decode-result enum names into the numbers their listeners take.
 * States: idle 1, waiting for a device 2, recording (waiting for the swipe) 3, decoding 4; any
 * other state 0. Decode results: success 0, swipe failed 1, CRC error 2, communication error 3,
 * unknown error 4, track 1-3 errors 5-7; anything else counts as unknown (4).
 */
public class ErrorCodeMapper {

    public static int stateCode(String state) {
        if (state == null) {
            return 0;
        }
        switch (state) {
            case "STATE_IDLE":
                return 1;
            case "STATE_WAITING_FOR_DEVICE":
                return 2;
            case "STATE_RECORDING":
                return 3;
            case "STATE_DECODING":
                return 4;
            default:
                return 0;
        }
    }

    public static int errorCode(String result) {
        if (result == null) {
            return 4;
        }
        switch (result) {
            case "DECODE_SUCCESS":
                return 0;
            case "DECODE_SWIPE_FAIL":
                return 1;
            case "DECODE_CRC_ERROR":
                return 2;
            case "DECODE_COMM_ERROR":
                return 3;
            case "DECODE_TRACK1_ERROR":
                return 5;
            case "DECODE_TRACK2_ERROR":
                return 6;
            case "DECODE_TRACK3_ERROR":
                return 7;
            default:
                return 4;
        }
    }

    public static int map(String result) {
        return errorCode(result);
    }

    public static int toCode(String result) {
        return errorCode(result);
    }

    public static int toErrorCode(String result) {
        return errorCode(result);
    }

    public static int codeOf(String result) {
        return errorCode(result);
    }
}
