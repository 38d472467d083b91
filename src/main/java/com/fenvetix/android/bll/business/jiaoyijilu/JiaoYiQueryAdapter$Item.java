/*
 * Describes one row of the flattened list: its view type, and where it sits in the section and
 * detail data.
 */
package com.fenvetix.android.bll.business.jiaoyijilu;

public class JiaoYiQueryAdapter$Item {
    public final int type;
    public int sectionIndex;
    public int childIndex;
    public int listPosition;

    public JiaoYiQueryAdapter$Item(int type) {
        this.type = type;
    }
}
