/*
 * Lists the two screen display modes, normal and inverted; toString returns each constant's
 * Chinese description rather than its name.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 *屏幕显示类型枚举类 
 */
public enum DispType {
	/**
	 * 正常显示  
	 */
	NORMAL("屏幕正显"),
	/**
	 * 反色显示
	 */
	REVARSAL("屏幕反显");

	public String description;

	private DispType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}

}
