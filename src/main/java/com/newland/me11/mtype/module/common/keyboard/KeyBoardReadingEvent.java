/*
 * Reports the end of a keypad read as one event named EVENT_KEYBOARD_READING_FINISH; the
 * constructor chosen sets the outcome: none means user-canceled, a result means success, a
 * Throwable means failed.
 */
package com.newland.me11.mtype.module.common.keyboard;

import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

/**
 * {@link KeyBoardReadingEvent}数字键盘输入事件
 */
public class KeyBoardReadingEvent<T> extends AbstractProcessDeviceEvent {

	
	/**
	 * Set only by the success constructor and stays null after a cancel or failure.
	 */
	public T rslt;
	
	public KeyBoardReadingEvent(){
		super("EVENT_KEYBOARD_READING_FINISH",ProcessState.USER_CANCELED,null);
		
	}
	
	public  KeyBoardReadingEvent(T rslt){
		super("EVENT_KEYBOARD_READING_FINISH",ProcessState.SUCCESS,null);
		this.rslt=rslt;
		
	}
	
	public  KeyBoardReadingEvent(Throwable t){
		super("EVENT_KEYBOARD_READING_FINISH",ProcessState.FAILED,t);
	}
	
	public  T getRslt(){
		return this.rslt;
	}
}
