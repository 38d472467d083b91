package com.newland.me11.mtype.conn;

/**
 * 设备的连接形式.
 * 
*/
public enum DeviceConnType {
	/**
	 * 音频接口连接的设备
	 */
	AUDIOINOUT_V100,
	/**
	 * 蓝牙设备
	 */
	BLUETOOTH_V100,
	/**
	 * USBHOST连接形式
	 */
	USB_V100,
	/**
	 * IM81连接器通讯类型
	 */
	IM81CONNECTOR_V100,
    /**
     * 开放给第三方，用于连接自定义通道，用户通过定制该通道的方式进行连接我们的设备进行交互
     */
	SELFDEFINED,;
}
