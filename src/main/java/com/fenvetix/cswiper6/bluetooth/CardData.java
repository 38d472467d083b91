/*
 * Package-private fields with no methods, so only code in this package can set or read the swipe
 * values it carries.
 */
package com.fenvetix.cswiper6.bluetooth;

/**
 * 刷卡输出的数据
 */
public class CardData {
    String track1;

    String track2;

    String track3;

    int track1Length;

    int track2Length;

    int track3Length;

    String ksnValue;

    String pan;

    String pin;

    String posEntryMode;

    int cardType;

    String random;

    String validDate;

    int pinLength;
}
