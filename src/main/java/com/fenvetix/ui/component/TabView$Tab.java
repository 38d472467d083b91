package com.fenvetix.ui.component;

import android.widget.FrameLayout;
import android.widget.TextView;

/** The views of one tab of a TabView. */
class TabView$Tab {
    FrameLayout frame;
    TextView label;
    TextView tips;

    TabView$Tab(TabView tabView, byte unused) {
    }
}
