/*
 * Lays out its children as one row of equal columns, each a seventh of the measured width, and
 * forwards a click on any child to a MonthView.Listener. onMeasure computes cellWidth and sizes
 * the row to its tallest child. onLayout reuses that cellWidth, so it relies on a measure pass
 * having run first. Each child added gets this row as its click listener.
 */
package com.fenvetix.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CalendarRowView extends ViewGroup implements View.OnClickListener {

	/**
	 * A click is ignored while this is null.
	 */
	MonthView.Listener listener;
	private boolean wrapHeight;
	private int cellWidth;

	public CalendarRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		child.setOnClickListener(this);
		super.addView(child, index, params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long start = System.currentTimeMillis();
		final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division drops the remainder: 703px gives 100px cells, leaving 3px unused.
		cellWidth = totalWidth / 7;
		int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);

		int cellHeightSpec;
		// With wrapHeight a cell may be shorter than it is wide; otherwise each cell is measured
		// as an exact square.
		if (wrapHeight) {
			cellHeightSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
		} else {
			cellHeightSpec = cellWidthSpec;
		}
		int rowHeight = 0;
		for (int c = 0;  c < getChildCount(); c++) {
			View child = getChildAt(c);
			child.measure(cellWidthSpec, cellHeightSpec);

			if (child.getMeasuredHeight() > rowHeight) {
				rowHeight = child.getMeasuredHeight();
			}
		}

		setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight(), rowHeight + getPaddingTop() + getPaddingBottom());
		long duration = System.currentTimeMillis() - start;

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		long start = System.currentTimeMillis();
		int rowHeight = b - t;
		int colCount = getChildCount();
		for (int i = 0; i < colCount; i++) {
			getChildAt(i).layout(i * cellWidth, 0, (i + 1) * cellWidth, rowHeight);
		}
		long duration = System.currentTimeMillis() - start;
	}

	public void onClick(View v) {
		if (listener != null) {
			// The child's tag must be a MonthCellDescriptor, or this cast throws
			// ClassCastException.
			listener.onCellClick((MonthCellDescriptor) v.getTag());
		}
	}

}
