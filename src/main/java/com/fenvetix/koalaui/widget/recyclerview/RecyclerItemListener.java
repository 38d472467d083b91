package com.fenvetix.koalaui.widget.recyclerview;

/** Item listener set through {@link LKLRecyclerView#setItemListener}. */
public interface RecyclerItemListener extends OnItemClickListener {
}
