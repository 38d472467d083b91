package com.newland.me11.mtype;

/**
 *主要用于Android设备连接时区分不同类型的终端
 * 
*/
public enum DeviceType {
	/**
	 * ME30系列终端
	 */
	ME30,
	/**
	 * ME31系列终端
	 */
	ME31,
	/**
	 * 使用标准ME11协议操作的终端
	 */
	ME11,
	/**
	 * IM81终端
	 */
	IM81,
	/**
	 * ME30S终端
	 */
	ME30S,
	/**
	 * ME30C终端
	 */
	ME30C,
	/**
	 * ME31-new，用于与以前的ME31设备做区分
	 */
	ME31_NEW,
	/**
	 * 未知设备,兼容扩展用.
	 */
	UNKNOWN;

}
