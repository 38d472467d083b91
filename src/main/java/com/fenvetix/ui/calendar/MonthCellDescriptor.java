/*
 * Holds the state of one day cell in a month grid: its date, whether it falls in the shown month,
 * whether it can be selected, whether it is today, and a numeric value. Selection, range position,
 * label and mark are left mutable, so they can change after the cell is built.
 */
package com.fenvetix.ui.calendar;

import java.util.Date;

class MonthCellDescriptor {
	final Date date;
	final boolean currentMonth;
	final boolean selectable;
	final boolean today;
	final int value;
	boolean selected;
	RangeState rangeState;
	/**
	 * Starts empty, and marked starts false; the constructor sets neither.
	 */
	String label = "";
	boolean marked;

	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today, int value, RangeState rangeState) {
		this.date = date;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
		this.selected = selected;
		this.today = today;
		this.value = value;
		this.rangeState = rangeState;
	}

	@Override public String toString() {
		return "MonthCellDescriptor{" + "date=" + date + ", value=" + value + ", isCurrentMonth=" + currentMonth + ", isSelected=" + selected
				+ ", isToday=" + today + ", isSelectable=" + selectable + ", rangeState=" + rangeState + '}';
	}

	/** Where a day cell stands in a selected range of days. */
	enum RangeState {
	    NONE, FIRST, MIDDLE, LAST
	}
}
