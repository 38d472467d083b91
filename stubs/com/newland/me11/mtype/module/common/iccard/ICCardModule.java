// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.iccard;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardSlotState;
import com.newland.me11.mtype.module.common.iccard.ICCardType;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A reader's contact IC card slots. */
public interface ICCardModule extends com.newland.me11.mtype.Module {
    byte[] call(ICCardSlot slot, ICCardType type, byte[] apduBytes, long timeout, TimeUnit timeUnit);

    Map<ICCardSlot, ICCardSlotState> checkSlotsState();

    void powerOff(ICCardSlot cardSlot, ICCardType cardType);

    byte[] powerOn(ICCardSlot cardSlot, ICCardType cardType);

    void setICCardType(ICCardSlot cardSlot, ICCardType cardType);
}
