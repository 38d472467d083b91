package com.fenvetix.foundation;

import com.fenvetix.android.R;

/** The drawable resource ids that the code names through this holder, handed on from R. */
public final class DrawableIds {
    public static final int core_saoma_line = R.drawable.core_saoma_line;
    public static final int img_scanner_frame_1 = R.drawable.img_scanner_frame_1;
    public static final int img_scanner_frame_2 = R.drawable.img_scanner_frame_2;
    public static final int img_scanner_frame_3 = R.drawable.img_scanner_frame_3;
    public static final int img_scanner_frame_4 = R.drawable.img_scanner_frame_4;
}
