package com.fenvetix.foundation;

import com.fenvetix.android.R;

/** The color resource ids that the code names through this holder, handed on from R. */
public final class ColorIds {
    public static final int core_possible_result_points = R.color.core_possible_result_points;
    public static final int core_viewfinder_laser = R.color.core_viewfinder_laser;
    public static final int core_viewfinder_mask = R.color.core_viewfinder_mask;
    public static final int font_color = R.color.font_color;
}
