// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.tlv;

/** An ordered set of BER-TLV items: the ME11 SDK's package (append(int, String) takes hex text). */
public class TLVPackage extends com.newland.me11.mtype.tlv.TLVPackage {
}
