package com.newland.me11.mtype.module.common.emv;

import com.newland.me11.mtype.DeviceRTException;

public class EmvTransferException extends DeviceRTException{

	/**
	 * serialVersionUID
	 */
	public static final long serialVersionUID = -8492655873479448851L;

	
	/***
	 * 构造一个新的对象
	 * 
	 * @param message
	 *            异常消息
	 */
	public EmvTransferException(String message) {
		// Both constructors report the fixed device error code -107, whatever the message or
		// cause.
		super(-107,message);
	}

	/***
	 * 构造一个新的对象
	 * 
	 * @param message
	 *            异常消息
	 * @param t
	 *            原因
	 */
	public EmvTransferException(String message,Throwable t) {
		super(-107,message,t);
	}
}
