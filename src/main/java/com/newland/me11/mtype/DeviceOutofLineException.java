/*
 * Runtime error with the fixed code -102, raised when a call finds no device; one constructor also
 * keeps the underlying cause.
 */
package com.newland.me11.mtype;

/**
 * 调用接口的时候找不到设备 （-102）
 * 
*/
public class DeviceOutofLineException extends DeviceRTException {

    public static final long serialVersionUID = 6713752942107693804L;

    public DeviceOutofLineException(String message) {
        super(-102, message);
    }

    public DeviceOutofLineException(String message, Throwable cause) {
        super(-102, message, cause);
    }

}
