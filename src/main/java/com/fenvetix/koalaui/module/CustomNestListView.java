package com.fenvetix.koalaui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomNestListView extends ListView {
	public CustomNestListView(Context context) {
		super(context);
	}

	// Measure with a very large AT_MOST height so every item is laid out inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size must fit in the low 30
		// bits. Integer.MAX_VALUE >> 2 is the largest size that leaves the mode intact.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public CustomNestListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomNestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
