/*
 * Builds command 0xA1 0x09, which draws a rectangle. The constructor flattens a PicRectangle's
 * start point, width, height, fill type and color into fields sent in index order 0 to 5. The
 * coordinates and sizes go as two bytes each, the fill type as one byte through the nested
 * FilledTypeConverter, and the color as two bytes through ColorConverter. The reply has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.FilledType;
import com.newland.me11.mtype.module.common.lcd.PicRectangle;

@CommandTag(code = {(byte)0xA1, 0x09},
            responseClass = RectangleDraw.RectangleDrawData.class)
public class RectangleDraw extends BaseCommand
{

    // Reads everything from picRectangle in one step, so a null rectangle or a null start point
    // throws NullPointerException here.
    public RectangleDraw(PicRectangle picRectangle)
    {
        x = picRectangle.getStartPoint().getX();
        y = picRectangle.getStartPoint().getY();
        width = picRectangle.getWidth();
        height = picRectangle.getHeight();
        filledType = picRectangle.getFilledType();
        color = picRectangle.getColor();
    }

    @FieldTag(description = "起点X坐标",
                    index = 0,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int x;

    @FieldTag(description = "起点Y坐标",
                    index = 1,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int y;

    @FieldTag(description = "矩形的宽",
                    index = 2,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int width;

    @FieldTag(description = "矩形的高",
                    index = 3,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int height;

    @FieldTag(description = "模式",
                    index = 4,
                    maxLength = 1,
                    minLength = 1,
                    codec = FilledTypeConverter.class)
    public FilledType filledType;

    @FieldTag(description = "颜色值",
                    index = 5,
                    maxLength = 2,
                    minLength = 2,
                    codec = ColorConverter.class)
    public Color color;

    @DataTag
    public static class RectangleDrawData extends BaseData
    {

    }

    public static class FilledTypeConverter extends EnumMapping
    {

        public FilledTypeConverter()
        {
            // Hands EnumMapping the enum class and a table of two one-byte codes, listed as 0x01
            // then 0x00. The entries are kept in the order written, so swapping them changes which
            // code EnumMapping receives at each position.
            super(FilledType.class, new byte[][] {{0x01},
                    {0x00},
            });
        }
    }
}
