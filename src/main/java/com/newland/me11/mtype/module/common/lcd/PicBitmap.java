/*
 * Describes an Android Bitmap to draw from a start point with a given width and height; as a
 * Picture it exposes the start point through getStartPoint.
 */
package com.newland.me11.mtype.module.common.lcd;

import android.graphics.Bitmap;

/**
 * PicBitmap 显示图片
 * 
 *<ul> 图片起始坐标/长宽/Bitmap 
 */
public class PicBitmap implements Picture {

	public Point startPoint;// 图片起始坐标
	public int width;// 图像宽
	public int height;// 图像高
	public Bitmap bitmap;// BMP图像数据 @link android.graphics.Bitmap

	public PicBitmap(Point startPoint, int width, int height, Bitmap bitmap) {
		super();
		this.startPoint = startPoint;
		this.width = width;
		this.height = height;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public Point getStartPoint() {
		return startPoint;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		// Bitmap data is left out of the text; only the start point, through Point's toString, and
		// the two dimensions are printed.
		StringBuilder sb = new StringBuilder().append("picBitmap(").append(startPoint).append(",");
		sb.append(this.width).append(",");
		sb.append(this.height).append(")");
		return sb.toString();
	}

}
