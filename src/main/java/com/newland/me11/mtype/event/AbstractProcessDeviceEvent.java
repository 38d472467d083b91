/*
 * Base for device events that report the outcome of a process: a ProcessState plus an optional
 * exception, with one boolean check for each state.
 */
package com.newland.me11.mtype.event;

/**
 * 通知可处理事件
 * 
 */
public class AbstractProcessDeviceEvent extends AbstractDeviceEvent {
	
	
	/**
	 * @Fields 处理结果
	 */
	public enum ProcessState{
		PROCESSING,//处理中
		USER_CANCELED,//用户取消
		SUCCESS,//成功
		FAILED//失败
	}
	/**
	 * @Fields 事件状态
	 */
	public ProcessState state;
	/**
	 * @Fields 异常对象，有值则表示发生异常
	 */
	public Throwable e;
	
	/**
	 * State and exception are stored as given and nothing links them, so a FAILED event may still
	 * carry a null exception.
	 */
	public AbstractProcessDeviceEvent(String eventName, ProcessState state,
			Throwable exception) {
		super(eventName);
		this.state = state;
		this.e = exception;
	}

	public Throwable getException() {
		return e;
	}
	
	public boolean isFailed() {
		return state == ProcessState.FAILED;
	}
	public boolean isProcessing() {
		return state == ProcessState.PROCESSING;
	}
	public boolean isSuccess() {
		return state == ProcessState.SUCCESS;
	}
	public boolean isUserCanceled() {
		return state == ProcessState.USER_CANCELED;
	}
}
