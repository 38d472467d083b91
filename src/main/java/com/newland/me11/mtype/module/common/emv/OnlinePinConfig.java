package com.newland.me11.mtype.module.common.emv;

import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/***
 * 联机输入密码配置
 * 
 * 
 */
public class OnlinePinConfig {

	/**密码显示内容*/
	public String displayContent;
	
	/** 密码最大长度 */
	public int inputMaxLen;

	/** 密码能够为空 */
	public boolean isEnterEnabled;
	
	/** PIN校验凭证 */
	public PinManageType pinManageType;
	
	/** PIN校验包填 */
	public byte[] pinPadding;
	

	/** 输入超时时间 */
	public int timeout = -1;
	

	/** 工作密钥 */
	public WorkingKey workingKey;
	
	
	/***
	 * @return the displayContent
	 */
	public String getDisplayContent() {
		return displayContent;
	}
	/***
	 * @return the inputMaxLen
	 */
	public int getInputMaxLen() {
		// This is 0 until setInputMaxLen is called.
		return inputMaxLen;
	}
	/***
	 * @return the pinManageType
	 */
	public PinManageType getPinManageType() {
		return pinManageType;
	}
	/***
	 * @return the pinPadding
	 */
	public byte[] getPinPadding() {
		return pinPadding;
	}
	/***
	 * @return the timeout
	 */
	public int getTimeout() {
		// This is -1 until setTimeout is called, because the field starts at -1, not 0.
		return timeout;
	}
	/***
	 * @return the workingKey
	 */
	public WorkingKey getWorkingKey() {
		return workingKey;
	}
	/***
	 * @return the isEnterEnabled
	 */
	public boolean isEnterEnabled() {
		return isEnterEnabled;
	}
	/***
	 * @param displayContent the displayContent to set
	 */
	public void setDisplayContent(String displayContent) {
		this.displayContent = displayContent;
	}
	/***
	 * @param isEnterEnabled the isEnterEnabled to set
	 */
	public void setEnterEnabled(boolean isEnterEnabled) {
		// The bean property is enterEnabled. The getter is isEnterEnabled() and this setter drops
		// the "is" prefix.
		this.isEnterEnabled = isEnterEnabled;
	}
	/***
	 * @param inputMaxLen the inputMaxLen to set
	 */
	public void setInputMaxLen(int inputMaxLen) {
		this.inputMaxLen = inputMaxLen;
	}
	/***
	 * @param pinManageType the pinManageType to set
	 */
	public void setPinManageType(PinManageType pinManageType) {
		this.pinManageType = pinManageType;
	}
	/***
	 * @param pinPadding the pinPadding to set
	 */
	public void setPinPadding(byte[] pinPadding) {
		// This keeps the caller's array reference without copying it.
		this.pinPadding = pinPadding;
	}
	/***
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/***
	 * @param workingKey the workingKey to set
	 */
	public void setWorkingKey(WorkingKey workingKey) {
		this.workingKey = workingKey;
	}
	
}
