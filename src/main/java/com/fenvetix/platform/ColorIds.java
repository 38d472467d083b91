package com.fenvetix.platform;

/** The color resource ids that the code names through this holder, handed on from R. */
public final class ColorIds {
    public static final int color_gray_d3e0e3 = R.color.color_gray_d3e0e3;
    public static final int semitransparent_color = R.color.semitransparent_color;
    public static final int transparent = R.color.transparent;
    public static final int white = R.color.white;
}
