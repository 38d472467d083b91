// Stand-in for the map SDK's DisplayUtil: dp to pixels.
package com.sydedex.mapapi.core;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
