// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.buzzer;

import com.newland.me11.mtype.ModuleType;
import java.util.concurrent.TimeUnit;

/** A reader's buzzer. */
public interface Buzzer extends com.newland.me11.mtype.Module {
    void call(int howMany, int frequency, int startTime, int stopTime);
}
