package com.fenvetix.platform.common;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvetix.koalaui.module.lockpattern.LockPatternView;

/**
 * Sizes a gesture pad: a square three quarters as wide as the screen.
 */
public class LockPatternHelper {

    public static void init(Activity activity, LockPatternView view) {
        int side = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = side;
            params.height = side;
            view.setLayoutParams(params);
        }
    }

    public static void setup(Activity activity, LockPatternView view) {
        init(activity, view);
    }
}
