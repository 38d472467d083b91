/*
 * Says whether a drawn shape is fully filled or outline only; toString returns each constant's
 * Chinese description.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * 填充类型枚举类
 */
public enum FilledType {
	/**
	 * 全填充
	 */
	FULL("全填充"),
	/**
	 * 仅边框
	 */
	RIM("仅边框");

	public String description;

	private FilledType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}
}
