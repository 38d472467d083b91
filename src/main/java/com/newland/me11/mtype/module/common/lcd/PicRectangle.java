/*
 * Describes a rectangle to draw from a start point with width, height, a Color and a FilledType
 * choosing whole fill or outline; as a Picture it exposes its start point through getStartPoint.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * picRectangle 直线矩形
 * 
 * <ul>起始坐标/
 * <li>矩形宽度/
 * <li>矩形高度/
 * <li>颜色/
 * <li>填充类型
 * </ul>
 */
public class PicRectangle implements Picture {

	public Point startPoint;
	public int width;
	public int height;
	public Color color;
	public FilledType filledType;

	public PicRectangle(Point startPoint, int width, int height, Color color, FilledType filledType) {
		super();
		this.startPoint = startPoint;
		this.width = width;
		this.height = height;
		this.color = color;
		this.filledType = filledType;
	}

	public Color getColor() {
		return color;
	}

	public FilledType getFilledType() {
		return filledType;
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
		// Color prints as a hex dump of its bytes and filledType as its Chinese description,
		// because each type overrides toString.
		StringBuilder sb = new StringBuilder().append("picRectangle(").append(startPoint).append(",");
		sb.append(this.width).append(",");
		sb.append(this.height).append(",");
		sb.append(this.color).append(",");
		sb.append(this.filledType).append(")");
		return sb.toString();
	}

}
