package com.fenvetix.ui.component;

/** Told when the delete mark of a DragGridViewItem is clicked. */
public interface DragGridViewItem$OnDeleteClickListener {
    void onDeleteClick(DragGridViewItem item);
}
