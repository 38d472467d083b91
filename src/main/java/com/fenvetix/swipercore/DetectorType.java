package com.fenvetix.swipercore;

/**
 * The ways a card reader can be attached: audio jack, Wi-Fi, Bluetooth, or built into the phone.
 */
public enum DetectorType {
    TYPE_AUDIO,
    TYPE_WIFI,
    TYPE_BLUETOOTH,
    TYPE_LKLMOBILE
}
