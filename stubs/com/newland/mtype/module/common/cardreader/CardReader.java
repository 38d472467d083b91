// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.swiper.TradeShowMsg;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** Opening a reader's card slots, with the trade prompt on its screen, and waiting for a card. */
public interface CardReader extends Module {
    void cancelCardRead();

    void openCardReader(ModuleType[] moduleTypes, long timeout, TimeUnit timeUnit, TradeShowMsg showMsg,
                        String message, BigDecimal amount, String fullScreenText,
                        DeviceEventListener<? super OpenCardReaderEvent> listener);
}
