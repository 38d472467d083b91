package com.fenvetix.core.swiper;

/**
 * States and decode results shared by the swiper adapters. The adapters map a controller's own
 * enum onto these by constant name, so the names follow the controllers' enums.
 */
public class SwiperDefine {

    public enum SwiperControllerState {
        STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING, STATE_MAX
    }

    public enum SwiperControllerDecodeResult {
        DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR, DECODE_RESULT_MAX
    }
}
