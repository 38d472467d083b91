// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.cardreader.CardReaderResult;
import com.newland.me11.mtype.module.common.cardreader.CardRule;
import com.newland.me11.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.me11.mtype.module.common.cardreader.OpenCardType;
import java.util.concurrent.TimeUnit;

/** Opening a reader's card slots and waiting for a card. */
public interface CardReader extends com.newland.me11.mtype.Module {
    void cancelCardRead();

    ModuleType[] openCardReader(String s, ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit);

    ModuleType[] openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit);

    void openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit, DeviceEventListener<OpenCardReaderEvent> deviceEventListener);

    void openCardReader(String s, ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit, DeviceEventListener<OpenCardReaderEvent> deviceEventListener);

    CardReaderResult openSICNCCardReader(OpenCardType[] openCardTypes, int timeout, String s, CardRule cardRule, int checkCardType, int i1);

    void openSICNCCardReader(OpenCardType[] openCardTypes, int i, String s, CardRule cardRule, int i1, int i2, DeviceEventListener<OpenCardReaderEvent> deviceEventListener);

    void closeCardReader();
}
