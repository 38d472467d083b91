package com.fenvetix.foundation.util;

import android.content.Context;

import com.fenvetix.library.util.ToastUtil;

/** Toasts for the platform screens; shown through ToastUtil. */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration, int gravity) {
        ToastUtil.show(context, text, duration, gravity);
    }

    public static void show(Context context, CharSequence text, int duration) {
        ToastUtil.show(context, text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        ToastUtil.show(context, resId, duration);
    }

    public static void show(Context context, CharSequence text) {
        ToastUtil.show(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtil.show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtil.show(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtil.show(context, resId);
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtil.show(context, resId, duration);
    }
}
