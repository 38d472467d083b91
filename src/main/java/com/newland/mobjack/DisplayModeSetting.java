/*
 * Builds command 0xA1 0x02, which sets the display mode from one DispType sent as a single byte
 * through DispTypeConverter. The reply class has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.DispType;

@CommandTag(code = {(byte)0xA1, 0x02},
            responseClass = DisplayModeSetting.DisplayModeData.class)
public class DisplayModeSetting extends BaseCommand
{

    public DisplayModeSetting(DispType dispType)
    {
        this.dispType = dispType;
    }

    @FieldTag(description = "显示模式",
                    index = 0,
                    maxLength = 1,
                    minLength = 1,
                    codec = DispTypeConverter.class)
    public DispType dispType;

    @DataTag
    public static class DisplayModeData extends BaseData
    {

    }
}
