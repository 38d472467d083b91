package com.fenvetix.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sizes in pixels and the density bucket of the screen, for pages that pick a drawable folder.
 */
public class DimenUtil {

    public enum EScreenDensity {
        LDPI, MDPI, HDPI, XHDPI, XXHDPI
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }

    /**
     * The bucket whose dpi is the closest one at or above the screen's.
     */
    public static EScreenDensity getScreenDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return EScreenDensity.LDPI;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return EScreenDensity.MDPI;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return EScreenDensity.HDPI;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return EScreenDensity.XHDPI;
        }
        return EScreenDensity.XXHDPI;
    }
}
