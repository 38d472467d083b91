// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardType;

/** ICCardType as one byte: its position in the enum. */
public class CardTypeConverter extends EnumMapping {
    public CardTypeConverter() {
        super(ICCardType.class, ordinals(ICCardType.class));
    }
}
