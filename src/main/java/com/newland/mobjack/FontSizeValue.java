/*
 * Builds command 0xA1 0x0C, which sends no fields and reads back four one-byte sizes at indexes 0
 * to 3: the width and height of Chinese characters, then the width and height of other characters.
 * toFontSize packs them into a FontSize, and the getters return them one at a time.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.FontSize;

@CommandTag(code = {(byte)0xA1, 0x0C},
            responseClass = FontSizeValue.FontSizeData.class)
public class FontSizeValue extends BaseCommand
{

    @DataTag
    public static class FontSizeData extends BaseData
    {

        /**
         * Each of the four size fields is a single byte read through IntCodec, with both minimum
         * and maximum length set to 1.
         */
        @FieldTag(description = "汉字宽度",
                            index = 0,
                            maxLength = 1,
                            minLength = 1,
                            codec = IntCodec.class)
        public int chineseCharWidth;

        @FieldTag(description = "汉字高度",
                            index = 1,
                            maxLength = 1,
                            minLength = 1,
                            codec = IntCodec.class)
        public int chineseCharHeight;

        @FieldTag(description = "字符宽度",
                            index = 2,
                            maxLength = 1,
                            minLength = 1,
                            codec = IntCodec.class)
        public int charWidth;

        @FieldTag(description = "字符高度",
                            index = 3,
                            maxLength = 1,
                            minLength = 1,
                            codec = IntCodec.class)
        public int charHeight;

        /**
         * Passes the values in the same order as their field indexes 0 to 3, so chineseCharWidth
         * goes first and charHeight last.
         */
        public FontSize toFontSize()
        {
            return new FontSize(chineseCharWidth, chineseCharHeight, charWidth, charHeight);
        }

        public int getChineseCharWidth()
        {
            return chineseCharWidth;
        }

        public int getChineseCharHeight()
        {
            return chineseCharHeight;
        }

        public int getCharWidth()
        {
            return charWidth;
        }

        public int getCharHeight()
        {
            return charHeight;
        }
    }
}
