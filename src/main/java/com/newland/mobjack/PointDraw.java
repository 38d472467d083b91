/*
 * Builds command 0xA1 0x04, which sends one point as an x and a y coordinate, two bytes each,
 * through CoordinateConverter. The reply has no fields.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Point;

@CommandTag(code = {(byte)0xA1, 0x04},
            responseClass = PointDraw.PointDrawData.class)
public class PointDraw extends BaseCommand
{

    // Copies the coordinates as ints at construction; a null point throws NullPointerException.
    public PointDraw(Point point)
    {
        this.x = point.getX();
        this.y = point.getY();
    }

    @FieldTag(description = "X坐标",
                    index = 0,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int x;

    @FieldTag(description = "Y坐标",
                    index = 1,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int y;

    @DataTag
    public static class PointDrawData extends BaseData
    {

    }
}
