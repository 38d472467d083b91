/*
 * Builds command 0xE1 0x02, which names an IC card slot and a card type. Each is sent as one byte,
 * at indexes 0 and 1, through CardSlotConverter and CardTypeConverter. The reply class declares no
 * fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardType;

@CommandTag(code = {(byte)0xE1, 0x02},
            responseClass = CardSlotRequest.CardSlotRequestData.class)
public class CardSlotRequest extends BaseCommand
{

    // Stores both values as given, with no null check.
    public CardSlotRequest(ICCardSlot slot, ICCardType iccardType)
    {
        this.slot = slot;
        this.iccardType = iccardType;
    }

    @FieldTag(description = "卡槽类型",
                    index = 0,
                    maxLength = 1,
                    minLength = 1,
                    codec = CardSlotConverter.class)
    public ICCardSlot slot;

    @FieldTag(description = "卡类型",
              index = 1,
              maxLength = 1,
              minLength = 1,
              codec = CardTypeConverter.class)
    public ICCardType iccardType;

    @DataTag
    public static class CardSlotRequestData extends BaseData
    {

    }
}
