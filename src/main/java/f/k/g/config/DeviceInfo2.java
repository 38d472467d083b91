/*
 * Holds the device model, manufacturer and brand from android.os.Build in static fields, filled
 * once when the class loads.
 */
package f.k.g.config;

import android.os.Build;

/**
 * 静态类，收集和存储设备信息，如 MODEL、MANUFACTURER 和 BRAND
 */
public class DeviceInfo2 {
    // 静态字段存储设备信息
    public static String MODEL = Build.MODEL;
    public static String MANUFACTURER;
    public static String BRAND;

    static {
        String product = Build.PRODUCT;
        MANUFACTURER = Build.MANUFACTURER;
        String device = Build.DEVICE;
        String id = Build.ID;
        BRAND = Build.BRAND;
    }
}
