/*
 * Maps DeviceState constants to one-byte codes through EnumSerializer, passing it the enum class
 * and its table of four codes.
 */
package com.newland.me.serializer;

import com.newland.me11.mtype.DeviceState;

public class DeviceStateSerializer  extends EnumSerializer {
    
    public DeviceStateSerializer(){
        super(DeviceState.class,new byte[][]{
              {0x00},{0x01},{0x10},{0x11}});
    }
}
