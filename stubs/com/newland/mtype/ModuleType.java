// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype;

/** A reader's function blocks; the names match the ME11 SDK's, plus the device manager. */
public enum ModuleType {
    COMMON_LCD, COMMON_KEYBOARD, COMMON_PININPUT, COMMON_FILEIO, COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD,
    COMMON_SECURITY, COMMON_PRINTER, COMMON_EMV, COMMON_ME11EMV, COMMON_QPBOC, COMMON_SCANNER, COMMON_BUZZER,
    COMMON_INDICATOR_LIGHT, COMMON_CARDREADER, COMMON_DEVICEMANAGER
}
