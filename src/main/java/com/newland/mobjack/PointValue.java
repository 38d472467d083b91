/*
 * Builds command 0xA1 0x05, which sends no fields and reads back an x and a y coordinate of two
 * bytes each. toPoint wraps them in a new Point, and the getters return them separately.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Point;

@CommandTag(code = {(byte)0xA1, 0x05},
            responseClass = PointValue.PointData.class)
public class PointValue extends BaseCommand
{

    @DataTag
    public static class PointData extends BaseData
    {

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

        /**
         * Creates a new Point on every call from the decoded fields, passing x first and then y.
         */
        public Point toPoint()
        {
            return new Point(x, y);
        }

        public int getX()
        {
            return x;
        }

        public int getY()
        {
            return y;
        }
    }
}
