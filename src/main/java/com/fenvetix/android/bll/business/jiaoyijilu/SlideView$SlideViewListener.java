package com.fenvetix.android.bll.business.jiaoyijilu;

/** Told when a SlideView is slid open. */
public interface SlideView$SlideViewListener {
    void onSlideStateChanged(SlideView slideView);
}
