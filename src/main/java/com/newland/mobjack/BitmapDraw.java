package com.newland.mobjack;

import android.graphics.Bitmap;

import com.newland.me11.mtype.module.common.lcd.PicBitmap;

@CommandTag(code = {(byte)0xA1, 0x07},
            responseClass = BitmapDraw.BitmapDrawData.class)
public class BitmapDraw extends BaseCommand
{

    // Reads every value from picBitmap in one step, so a null picBitmap or a null start point
    // throws NullPointerException here. The Bitmap reference is stored as is.
    public BitmapDraw(PicBitmap picBitmap)
    {
        x = picBitmap.getStartPoint().getX();
        y = picBitmap.getStartPoint().getY();
        width = picBitmap.getWidth();
        height = picBitmap.getHeight();
        bitmap = picBitmap.getBitmap();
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

    @FieldTag(description = "图片宽度",
                    index = 2,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int width;

    @FieldTag(description = "图片高度",
                    index = 3,
                    maxLength = 2,
                    minLength = 2,
                    codec = CoordinateConverter.class)
    public int height;

    @FieldTag(description = "图片",
                    index = 4,
                    maxLength = 1024,
                    codec = BitmapConverter.class)
    public Bitmap bitmap;

    @DataTag
    public static class BitmapDrawData extends BaseData
    {

    }
}
