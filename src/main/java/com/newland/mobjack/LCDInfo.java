/*
 * Builds command 0xA1 0x06, which sends no fields and reads back the screen's pixel width and
 * height, two bytes each, and a one-byte screen type. toLCDClass bundles the three into an
 * LCDClass. The nested ScreenTypeConverter maps the type byte to a ScreenType through EnumMapping.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.lcd.ScreenType;

@CommandTag(code = {(byte)0xA1, 0x06},
            responseClass = LCDInfo.LCDInfoData.class)
public class LCDInfo extends BaseCommand
{

    @DataTag
    public static class LCDInfoData extends BaseData
    {

        @FieldTag(description = "像素宽度",
                            index = 0,
                            maxLength = 2,
                            minLength = 2,
                            codec = CoordinateConverter.class)
        public int width;

        @FieldTag(description = "像素高度",
                            index = 1,
                            maxLength = 2,
                            minLength = 2,
                            codec = CoordinateConverter.class)
        public int height;

        @FieldTag(description = "液晶屏类型",
                            index = 2,
                            maxLength = 1,
                            minLength = 1,
                            codec = ScreenTypeConverter.class)
        public ScreenType screenType;

        /**
         * Uses the decoded fields, so calling it before the reply is filled gives zero sizes and a
         * null type.
         */
        public LCDClass toLCDClass()
        {
            return new LCDClass(width, height, screenType);
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public ScreenType getScreenType()
        {
            return screenType;
        }
    }

    public static class ScreenTypeConverter extends EnumMapping
    {

        public ScreenTypeConverter()
        {
            // Hands EnumMapping the enum class and a table of two one-byte codes, listed as 0x00
            // then 0x01.
            super(ScreenType.class, new byte[][] {{0x00},
                    {0x01},
            });
        }
    }
}
