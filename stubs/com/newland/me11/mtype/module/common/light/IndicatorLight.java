// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.light;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;

/** A reader's indicator lights. */
public interface IndicatorLight extends com.newland.me11.mtype.Module {
    String[] getSupportedLight() throws UnsupportedOperationException;

    void operateLight(String lightName, int blinkCount, Color color, int blinkInterval);
}
