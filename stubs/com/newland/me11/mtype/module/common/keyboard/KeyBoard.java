// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.keyboard;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** A reader's keyboard. */
public interface KeyBoard extends com.newland.me11.mtype.Module {
    void cancelLastReading();

    InputStream getInputStream(long timeout);

    byte read();

    byte read(long time, TimeUnit timeunit);

    void readAmt(DispType dispType, String inputType, String inputFmt, int minLength, int maxLength, long timeout, TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener);

    void readNumber(DispType dispType, String inputType, String inputFmt, int minLength, int maxLength, long timeout, TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener);

    void readPwd(DispType dispType, String inputType, String inputFmt, int minLength, int maxLength, long timeout, TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent<String>> listener);

    void readString(DispType dispType, String inputType, String inputFmt, int minLength, int maxLength, long timeout, TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent<String>> listener);
}
