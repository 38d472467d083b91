/*
 * Completion event for opening card readers, always named EVENT_OPEN_CARDREADER_FINISH; the
 * constructor chosen sets the outcome.
 */
package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {

    public ModuleType[] openedCardReaders;

    /**
     * No argument means the user cancelled, with no exception and no reader list.
     */
    public OpenCardReaderEvent() {
        super("EVENT_OPEN_CARDREADER_FINISH", ProcessState.USER_CANCELED,
                null);
    }

    public OpenCardReaderEvent(Throwable exception) {
        super("EVENT_OPEN_CARDREADER_FINISH", ProcessState.FAILED, exception);
    }

    /**
     * Only this constructor fills openedCardReaders, so getOpenedCardReaders returns null for
     * cancelled and failed events; isSuccess tells which case applies.
     */
    public OpenCardReaderEvent(ModuleType[] openedCardReaders) {
        super("EVENT_OPEN_CARDREADER_FINISH", ProcessState.SUCCESS, null);
        this.openedCardReaders = openedCardReaders;
    }

    /**
     * @return 返回打开的读卡器类型，打开的读卡器类型,(读卡器的打开类型包括:
     *         {@link ModuleType#COMMON_SWIPER}|
     *         {@link ModuleType#COMMON_ICCARD}|
     *         {@link ModuleType#COMMON_NCCARD})
     */
    public ModuleType[] getOpenedCardReaders() {
        return openedCardReaders;
    }

}
