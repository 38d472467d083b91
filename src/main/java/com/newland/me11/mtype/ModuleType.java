/*
 * Lists the device module kinds, each paired with a readable description.
 */
package com.newland.me11.mtype;

/**
 * 设备模块类型.
*/
public enum ModuleType {
	COMMON_LCD("通用液晶设备"), 
	COMMON_KEYBOARD("通用键盘输入设备"), 
	COMMON_PININPUT("通用PIN输入设备"), 
	COMMON_FILEIO("通用文件IO"), 
	COMMON_SWIPER("通用刷卡模块"), 
	COMMON_ICCARD("通用IC卡模块"), 
	COMMON_NCCARD("通用非接卡模块"), 
	COMMON_SECURITY("通用设备外部安全认证模块"), 
	COMMON_PRINTER("通用打印机"), 
	COMMON_EMV("通用EMV流程处理"), 
	COMMON_ME11EMV("ME11EMV流程处理"), 
	COMMON_QPBOC("QPBOC流程处理"), 
	COMMON_SCANNER("通用扫描头"), 
	COMMON_BUZZER("通用蜂鸣器"), 
	COMMON_INDICATOR_LIGHT("通用指示灯"),
	COMMON_CARDREADER("通用读卡设备");
	
	public String description;
	
	private ModuleType(String desc){
		this.description=desc;
	}

	/**
	 * Returns the description instead of the constant name, so string concatenation and logging
	 * show the description; use name() for the identifier that valueOf accepts.
	 */
	@Override
	public String toString() {
		return description;
	}
}
