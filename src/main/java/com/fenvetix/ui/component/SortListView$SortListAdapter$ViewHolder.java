package com.fenvetix.ui.component;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The views of one SortListView row. */
class SortListView$SortListAdapter$ViewHolder {
    TextView indexTitle;
    TextView itemText;
    ImageView refreshButton;
    ProgressBar progressBar;

    SortListView$SortListAdapter$ViewHolder(SortListView$SortListAdapter adapter, byte unused) {
    }
}
