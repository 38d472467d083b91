/*
 * Builds a month view from the l_month layout and fills its weekday header row, which is the
 * grid's first child, starting at the calendar's first day of week. The passed calendar is moved
 * while the header is filled and has its day of week put back afterwards. Cell clicks reach the
 * stored Listener.
 */
package com.fenvetix.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.util.Calendar;

public class MonthView extends LinearLayout {
	Listener listener;
	TextView title;
	CalendarGridView calendarGrid;
	/**
	 * Indexed by DAY_OF_WEEK - 1, so Calendar.SUNDAY (1) maps to index 0.
	 */
	private static String[] dayNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};

	public static MonthView create(ViewGroup parent, LayoutInflater inflater, Listener listener, Calendar calendar) {
		final MonthView view = (MonthView) inflater.inflate(R.layout.l_month, parent, false);
		final int originalDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		final int firstDayOfWeek = calendar.getFirstDayOfWeek();

		CalendarRowView headerRow = (CalendarRowView) view.calendarGrid.getChildAt(0);
		for (int offset = 0; offset < 7; offset++) {
			// With Monday first (2), offset 6 sets 8, which a lenient Calendar normalizes to
			// Sunday, so the last header takes dayNames[0].
			calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
			((TextView) headerRow.getChildAt(offset)).setText(dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		// Puts back the day of week read at the start, since the loop moved the calendar's date.
		calendar.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);

		view.listener = listener;

		return view;
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(R.id.title);
		// These lookups run before create reads calendarGrid, so the layout must contain both ids.
		calendarGrid = (CalendarGridView) findViewById(R.id.calendar_grid);
	}

	public interface Listener {
		void onCellClick(MonthCellDescriptor cell);
	}
}
