package com.fenvetix.android.activity.common;

import android.content.Intent;
import android.view.View;

/**
 * One tab of a BaseTabHostActivity: the activity it hosts and its label, or its own indicator
 * view when it has one.
 */
public class TabItem {
    public String tag;
    public Intent content;
    public View indicator;
    public String title;

    public TabItem(String tag, String title, Intent content) {
        this.tag = tag;
        this.title = title;
        this.content = content;
    }
}
