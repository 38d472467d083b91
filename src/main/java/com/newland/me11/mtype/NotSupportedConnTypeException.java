/*
 * Runtime error with the fixed code -104 that records which connection type was rejected, readable
 * through its getter.
 */
package com.newland.me11.mtype;

import com.newland.me11.mtype.conn.DeviceConnType;

/**
 * 不支持的连接类型。（-104）
 * 
*/
public class NotSupportedConnTypeException extends DeviceRTException {

    public static final long serialVersionUID = 4811377852658581775L;

    /**
     * Stored exactly as passed in, so it is null if the caller passed null.
     */
    public DeviceConnType notExpectedConnType;

    public NotSupportedConnTypeException(DeviceConnType notExpectedConnType,
            String message) {
        super(-104, message);
        this.notExpectedConnType = notExpectedConnType;
    }
    
    public DeviceConnType getNotExpectedConnType() {
        return notExpectedConnType;
    }

}
