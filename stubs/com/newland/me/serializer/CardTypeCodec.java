// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me.serializer;

import com.newland.me11.mtype.module.common.quickpass.QPCardType;

/** The contactless card type as one byte: its position in QPCardType. */
public class CardTypeCodec extends EnumSerializer {
    public CardTypeCodec() {
        super(QPCardType.class, new byte[][]{{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}});
    }
}
