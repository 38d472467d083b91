// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.cardreader;

import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;

/** The end of a card-reader open: the slots that saw a card, a cancel, or the failure. */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent implements DeviceEvent {
    private final ModuleType[] openedCardReaders;

    public OpenCardReaderEvent(ProcessState state, ModuleType[] openedCardReaders, Throwable exception) {
        super("EVENT_OPEN_CARDREADER_FINISH", state, exception);
        this.openedCardReaders = openedCardReaders;
    }

    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }
}
