/*
 * Builds command 0xA1 0x08, which draws a line. The constructor flattens a PicLine's start point,
 * end point and color into fields sent in index order 0 to 4. The four coordinates go as two bytes
 * each through CoordinateConverter, and the color as two bytes through ColorConverter. The reply
 * has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.PicLine;

@CommandTag(code = {(byte)0xA1, 0x08},
            responseClass = LineDraw.LineDrawData.class)
public class LineDraw extends BaseCommand
{

    // The coordinates are copied as ints, so later moves of picLine's points do not change this
    // command. A null point throws NullPointerException here.
    public LineDraw(PicLine picLine)
    {
        startX = picLine.getStartPoint().getX();
        startY = picLine.getStartPoint().getY();
        endX = picLine.getEndPoint().getX();
        endY = picLine.getEndPoint().getY();
        color = picLine.getColor();
    }

    @FieldTag(description = "起点X坐标",
                    index = 0,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int startX;

    @FieldTag(description = "起点Y坐标",
                    index = 1,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int startY;

    @FieldTag(description = "终点X坐标",
                    index = 2,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int endX;

    @FieldTag(description = "终点Y坐标",
                    index = 3,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int endY;

    @FieldTag(description = "颜色值",
                    index = 4,
                    maxLength = 2,
                    minLength = 2,
                    codec = ColorConverter.class)
    public Color color;

    @DataTag
    public static class LineDrawData extends BaseData
    {

    }
}
