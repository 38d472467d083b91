/*
 * Lists manual and automatic screen refresh modes; toString returns each constant's Chinese
 * description rather than its name.
 */
package com.newland.me11.mtype.module.common.lcd;

/**
 * 刷屏类型枚举类
 */
public enum FlushType {
	/**
	 * 手动刷新
	 */
	MANUAL("手动刷新"),
	/**
	 * 自动刷新
	 */
	AUTOMATIC("自动刷新");

	public String description;

	private FlushType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return this.description;
	}
}
