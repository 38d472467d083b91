/*
 * Distinguishes monochrome from color screens; toString returns the Chinese description, which
 * LCDClass.toString prints.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * 屏幕的类型枚举类
 */
public enum ScreenType {
	/**
	 * 黑白屏
	 */
	BLACKWHITE("黑白屏"),
	/**
	 * 彩屏
	 */
	COLOR("彩屏");

	public String description;

	private ScreenType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}
}
