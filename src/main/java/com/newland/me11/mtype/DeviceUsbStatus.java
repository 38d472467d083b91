package com.newland.me11.mtype;

/**
 * 刷卡器usb插入状态
 * 
*/
public enum DeviceUsbStatus {
    //USB未插入
    USB_UNPLUGGED,

    //USB已插入
    USB_PLUGGED;
   
}
