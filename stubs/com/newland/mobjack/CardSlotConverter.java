// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;

/** ICCardSlot as one byte: its position in the enum. */
public class CardSlotConverter extends EnumMapping {
    public CardSlotConverter() {
        super(ICCardSlot.class, ordinals(ICCardSlot.class));
    }
}
