/*
 * Detects a display notch with two vendor-specific reflection probes. The first runs only when
 * Build.MANUFACTURER matches its vendor, and the second runs whenever the first found no notch. A
 * probe whose class or method is missing throws, logs the stack trace and reports false, so other
 * devices report no notch.
 */
package app.config2;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 刘海屏检测
 */
public class NotchDetector {
    public Context context;

    public NotchDetector(Context appContext) {
        context = appContext;
    }

    /**
     * 判断是否有刘海屏
     */
    public boolean hasNotch() {
        boolean hasNotchXiaoMi = false;
        if ("Xiaomi".equals(Build.MANUFACTURER)) {//小米手机才判断
            hasNotchXiaoMi = hasNotchXiaoMi();
        }
        boolean hasNotchHuaWei = false;
        if (!hasNotchXiaoMi) {//非小米刘海屏时再判断华为
            hasNotchHuaWei = hasNotchHuaWei();
        }
        return hasNotchXiaoMi || hasNotchHuaWei;
    }


    /**
     * 判断小米手机是否有刘海屏
     */
    private boolean hasNotchXiaoMi() {
        boolean ret = false;
        ClassLoader classLoader = context.getClassLoader();
        try {
            Class<?> systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method systemProperties_getInt = systemProperties.getMethod("getInt", new Class<?>[]{String.class, int.class});
            // Calls the hidden static SystemProperties.getInt with a default of 0. The class
            // object passed as receiver is ignored for a static method, and only a value of
            // exactly 1 counts as a notch.
            ret = (Integer.valueOf(1).equals((Integer) systemProperties_getInt.invoke(systemProperties, new Object[]{new String("ro.miui.notch"), new Integer(0)})));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * 判断华为手机是否有刘海屏
     *
     * @return boolean true 表示有刘海，false 表示无刘海
     */
    private boolean hasNotchHuaWei() {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static no-argument method's Boolean result is unboxed; a null result would throw
            // inside the try and leave the result false.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
