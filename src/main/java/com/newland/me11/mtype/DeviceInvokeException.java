/*
 * Runtime error with the fixed code -103 for a failed device operation, which can also carry the
 * device's own error code string.
 */
package com.newland.me11.mtype;

/**
 *  当设备执行一项操作出现错误时的异常（-103）
 * 
*/
public class DeviceInvokeException extends DeviceRTException {

    public static final long serialVersionUID = 6506097048218911579L;
    public String nativeCode;

    public DeviceInvokeException(String message) {
        super(-103, message);
    }
    
    public DeviceInvokeException(String nativeCode, String message) {
        super(-103, message);
        this.nativeCode = nativeCode;
    }

    public DeviceInvokeException(String message, Throwable cause) {
        super(-103, message, cause);
    }
    
    @Override
    public String getLocalizedMessage() {
        // The native code is always appended, so an exception built without one shows
        // ",nativeCode:null".
        return super.getLocalizedMessage() + ",nativeCode:" + nativeCode;
    }

    public String getNativeCode() {
        return nativeCode;
    }
}
