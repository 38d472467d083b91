package com.fenvetix.platform;

/** The anim resource ids that the code names through this holder, handed on from R. */
public final class AnimIds {
    public static final int pull_out_from_bottom = R.anim.pull_out_from_bottom;
    public static final int push_in_from_bottom = R.anim.push_in_from_bottom;
    public static final int slide_in_from_left = R.anim.slide_in_from_left;
    public static final int slide_in_from_right = R.anim.slide_in_from_right;
    public static final int slide_out_from_left = R.anim.slide_out_from_left;
    public static final int slide_out_from_right = R.anim.slide_out_from_right;
}
