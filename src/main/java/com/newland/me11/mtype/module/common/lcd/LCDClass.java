/*
 * Describes a screen's pixel width and height and whether it is monochrome or color, as public
 * fields with getters.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * LCDClass 屏幕特性
 * <ul>屏幕宽度/<p>屏幕高度/<p>屏幕类型:黑白屏/彩屏</p>
 * 
 */
public class LCDClass {
	
	public int width;
	
	public int height;
	
	public ScreenType screenType;
	
	public LCDClass(int width, int height, ScreenType screenType) {
		super();
		this.width = width;
		this.height = height;
		this.screenType = screenType;
	}
	
	
	
	public int getHeight() {
		return height;
	}
	
	public ScreenType getScreenType() {
		return screenType;
	}
	public int getWidth() {
		return width;
	}
	
	@Override
	public String toString() {
		StringBuilder sb= new StringBuilder().append("LCDClass(");
		sb.append(this.width).append(",");
		sb.append(this.height).append(",");
		// Appends ScreenType's own toString, so the type prints as its Chinese description, not
		// the constant name.
		sb.append(this.screenType);
		sb.append(")");
		return sb.toString();
	}
}
