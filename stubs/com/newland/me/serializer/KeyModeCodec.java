// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.quickpass.QPKeyMode;

/** The key mode of a contactless card as the one byte its name gives (KEYA_0X60 is 0x60). */
public class KeyModeCodec extends EnumSerializer {
    public KeyModeCodec() {
        super(QPKeyMode.class, new byte[][]{{0x60}, {0x00}, {0x61}, {0x01}});
    }
}
