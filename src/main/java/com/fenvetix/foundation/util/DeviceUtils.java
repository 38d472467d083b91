package com.fenvetix.foundation.util;

import android.content.Context;

import com.fenvetix.library.util.ToastUtil;

public class DeviceUtils {

    /** The id the server knows this phone by; the same one ToastUtil gives. */
    public static String getDeviceId(Context context) {
        return ToastUtil.getDeviceId(context);
    }
}
