package com.fenvetix.android.activity.business.homepage.view;

/** Receiver of HomeTopView's tile clicks; the view only checks whether one is set. */
public interface HomeTopCallback {
}
