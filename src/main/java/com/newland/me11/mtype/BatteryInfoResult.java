/*
 * Holds one battery reading from a card reader: the raw charge-level bytes, the charge status and
 * the USB plug status. The constructor sets all three, and the getters read them back.
 */
package com.newland.me11.mtype;

/**
 * 刷卡器电池信息
 * 
*/
public class BatteryInfoResult {
    public byte[] electricBattery;
    public BatteryChargeStatus chargeStatus;
    public DeviceUsbStatus usbStatus;

    public BatteryInfoResult(byte[] electricBattery, BatteryChargeStatus chargeStatus,
            DeviceUsbStatus usbStatus) {
        super();
        this.electricBattery = electricBattery;
        this.chargeStatus = chargeStatus;
        this.usbStatus = usbStatus;
    }

    /**
     * 获取充电状态
     * 
     * @return 充电状态
     */
    public BatteryChargeStatus getChargeStatus() {
        return chargeStatus;
    }

    /**
     * 获取电量
     * 
     * @return 电量，未知时为null
     */
    public String getElectricBattery() {
        // Decodes the bytes with the platform default charset; a null array gives null rather than
        // an empty string.
        return electricBattery != null ? new String(electricBattery) : null;
    }

    /**
     * 获取USB连接状态
     * 
     * @return USB连接状态
     */
    public DeviceUsbStatus getUsbStatus() {
        return usbStatus;
    }

}
