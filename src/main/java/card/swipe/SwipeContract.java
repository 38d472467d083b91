/*
 * Groups the shared types for a card-swipe reader: the constructor builds a SwipeReader from the
 * Android context and a host, and nested enums name decode outcomes, keypad keys and reader
 * states.
 */
package card.swipe;

import android.content.Context;

public class SwipeContract {
    public SwipeReader reader;

    /**
     * Declares no methods; the constructor hands it to SwipeReader as given.
     */
    public interface ReaderHost {
    }

    public SwipeContract(Context ctx, ReaderHost host) {
        this.reader = new SwipeReader(ctx, host);
    }

    public static enum DecodeResult {
        DECODE_SUCCESS,
        DECODE_SWIPE_FAIL,
        DECODE_CRC_ERROR,
        DECODE_COMM_ERROR,
        DECODE_TRACK1_ERROR,
        DECODE_TRACK2_ERROR,
        DECODE_TRACK3_ERROR,
        DECODE_UNKNOWN_ERROR
    }

    public static enum KeyPress {
        KEY_0,
        KEY_1,
        KEY_2,
        KEY_3,
        KEY_4,
        KEY_5,
        KEY_6,
        KEY_7,
        KEY_8,
        KEY_9,
        KEY_PIN,
        KEY_BACK,
        KEY_CANCEL,
        KEY_ENTER,
        KEY_CLEAR,
        KEY_UNKNOWN
    }

    public static enum ReaderState {
        STATE_IDLE,
        STATE_WAITING_FOR_DEVICE,
        STATE_RECORDING,
        STATE_DECODING
    }
}
