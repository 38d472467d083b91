package com.fenvetix.ui.calendar;

/**
 * Receives the descriptor of the tapped cell, taken from the cell view's tag.
 */
public interface MonthView$Listener {
	void onCellClick(MonthCellDescriptor cell);
}
