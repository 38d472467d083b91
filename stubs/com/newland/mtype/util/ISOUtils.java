// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.util;

import com.newland.mtype.tlv.TLVPackage;

/** The ME11 SDK's hex, BCD and TLV helpers; the TLV package is this SDK's. */
public class ISOUtils extends com.newland.me11.mtype.util.ISOUtils {
    public static TLVPackage newTlvPackage() {
        return new TLVPackage();
    }
}
