package com.fenvetix.koalaui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a row of an {@link LKLRecyclerView} is tapped. */
public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position);
}
