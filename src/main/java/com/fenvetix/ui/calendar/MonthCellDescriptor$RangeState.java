package com.fenvetix.ui.calendar;

/** Where a day cell stands in a selected range of days. */
enum MonthCellDescriptor$RangeState {
    NONE, FIRST, MIDDLE, LAST
}
