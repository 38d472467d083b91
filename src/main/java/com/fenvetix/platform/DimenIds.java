package com.fenvetix.platform;

/** The dimen resource ids that the code names through this holder, handed on from R. */
public final class DimenIds {
    public static final int font_size_large = R.dimen.font_size_large;
    public static final int font_size_small = R.dimen.font_size_small;
}
