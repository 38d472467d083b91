/*
 * Builds command 0xA1 0x0D, which carries a Color as two bytes through ColorConverter, followed by
 * one raw byte through ByteCodec. The reply has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

@CommandTag(code = {(byte)0xA1, 0x0D},
            responseClass = FontColorSetting.FontColorData.class)
public class FontColorSetting extends BaseCommand
{

    // The type byte is stored without a check and sent as given, so keeping it in range is up to
    // the caller.
    public FontColorSetting(Color color, byte type)
    {
        this.color = color;
        this.type = type;
    }

    @FieldTag(description = "颜色值",
                    index = 0,
                    maxLength = 2,
                    minLength = 2,
                    codec = ColorConverter.class)
    public Color color;

    @FieldTag(description = "字体颜色模式",
                    index = 1,
                    maxLength = 1,
                    minLength = 1,
                    codec = ByteCodec.class)
    public byte type;

    @DataTag
    public static class FontColorData extends BaseData
    {

    }
}
