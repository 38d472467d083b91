/*
 * Builds command 0xE1 0x01, which sends no fields and reads back an 8-byte array of slot states.
 * getCardStates turns that array into a map: position i picks the slot through getSlot, and the
 * byte at that position picks the state through getSlotState.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardSlotState;

import java.util.HashMap;
import java.util.Map;

@CommandTag(code = {(byte)0xE1, 0x01},
            responseClass = CardSlotStates.CardStatesData.class)
public class CardSlotStates extends BaseCommand
{

    @DataTag
    public static class CardStatesData extends BaseData
    {

        @FieldTag(description = "卡状态State",
                  index = 0,
                  maxLength = 8,
                  minLength = 8,
                  codec = ByteArrayCodec.class)
        public byte[] responseArr;

        /**
         * Positions 6 and 7 of the 8-byte array give null, as does any other position above 5.
         */
        private ICCardSlot getSlot(int index)
        {

            switch (index)
            {
                case 0:
                    return ICCardSlot.IC1;
                case 1:
                    return ICCardSlot.IC2;
                case 2:
                    return ICCardSlot.IC3;
                case 3:
                    return ICCardSlot.SAM1;
                case 4:
                    return ICCardSlot.SAM2;
                case 5:
                    return ICCardSlot.SAM3;
                default:
                    return null;
            }
        }

        /**
         * Only bytes 0, 1 and 2 map to a state; any other byte, including a negative one, gives
         * null.
         */
        private ICCardSlotState getSlotState(byte state)
        {

            switch (state)
            {
                case 0:
                    return ICCardSlotState.NO_CARD;
                case 1:
                    return ICCardSlotState.CARD_INSERTED;
                case 2:
                    return ICCardSlotState.CARD_POWERED;
            }

            return null;
        }

        public Map<ICCardSlot, ICCardSlotState> getCardStates()
        {
            Map<ICCardSlot, ICCardSlotState> map = new HashMap<ICCardSlot, ICCardSlotState>();

            // Positions 6 and 7 both go under the null key, which HashMap allows, so the byte at
            // position 7 decides that entry. A null responseArr throws NullPointerException.
            for (int i = 0; i < responseArr.length; i++)
            {
                map.put(getSlot(i), getSlotState(responseArr[i]));
            }

            return map;
        }
    }
}
