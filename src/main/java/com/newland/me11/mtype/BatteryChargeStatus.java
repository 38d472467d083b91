package com.newland.me11.mtype;

/**
 * 刷卡器电池充电状态
 * 
*/
public enum BatteryChargeStatus {
    /**
     * 	 未充电
     */
    UNCHARGED,
    /**
     * 	USB口低速充电
     */
    CHARGE_OVER_USB,
    /**
     * 	USB口高速充电
     */
    QUICK_CHARGER_OVER_USB,
    /**
     * 适配器充电
     */
    CHARGE_OVER_ADAPTER;
}
