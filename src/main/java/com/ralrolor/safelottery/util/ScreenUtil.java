package com.ralrolor.safelottery.util;

import android.content.Context;

/** Converts density-independent pixels to pixels of this screen. */
public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }
}
