// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.DispType;

/** DispType as one byte: its position in the enum. */
public class DispTypeConverter extends EnumMapping {
    public DispTypeConverter() {
        super(DispType.class, ordinals(DispType.class));
    }
}
