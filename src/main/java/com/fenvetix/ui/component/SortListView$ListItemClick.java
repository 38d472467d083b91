package com.fenvetix.ui.component;

/** Told when a row of a SortListView, or the location row's refresh button, is clicked. */
public interface SortListView$ListItemClick {
    void onItemClick(SortListView$SortListData item, int position);

    void onRefreshClick();
}
