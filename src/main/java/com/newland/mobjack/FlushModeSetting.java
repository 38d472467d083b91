/*
 * Builds command 0xA1 0x03, which sends one FlushType as a single byte. The nested
 * FlushTypeConverter supplies that byte through EnumMapping, and the reply has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.FlushType;

@CommandTag(code = {(byte)0xA1, 0x03},
            responseClass = FlushModeSetting.FlushModeData.class)
public class FlushModeSetting extends BaseCommand
{

    public FlushModeSetting(FlushType flushType)
    {
        this.flushType = flushType;
    }

    @FieldTag(description = "刷新模式",
                    index = 0,
                    maxLength = 1,
                    minLength = 1,
                    codec = FlushTypeConverter.class)
    public FlushType flushType;

    @DataTag
    public static class FlushModeData extends BaseData
    {

    }

    public static class FlushTypeConverter extends EnumMapping
    {

        public FlushTypeConverter()
        {
            // Hands EnumMapping the enum class and a table of two one-byte codes, listed as 0x00
            // then 0x01.
            super(FlushType.class, new byte[][] {{0x00},
                    {0x01},
            });
        }
    }
}
