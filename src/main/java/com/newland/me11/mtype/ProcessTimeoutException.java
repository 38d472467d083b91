/*
 * Runtime error with the fixed code -101 for a process that ran past its time limit.
 */
package com.newland.me11.mtype;

/**
 * 流程超时异常(-101)
 * 
*/
public class ProcessTimeoutException extends DeviceRTException {

	public static final long serialVersionUID = 2489279709641553886L;

	public String msg;

	public ProcessTimeoutException(String msg) {
		super(-101, msg);
	}
	

}
