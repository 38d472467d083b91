/*
 * Inflates a fixed layout into itself, then sizes, colors or hides its top and bottom bars from
 * XML attributes, leaving a center container for content. Both constructors call inflateViews
 * before applyAttributes, and that order matters: applyAttributes returns early when topColorBar
 * is still null. Subclasses can override either method; inflateViews returns the center container.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.ui.R;

public class BaseItemView extends LinearLayout {
	private ImageView topColorBar;
	private ImageView bottomColorBar;
	private LinearLayout centerContainer;

	public BaseItemView(Context context) {
		super(context);
		inflateViews(this);
		applyAttributes(null);
	}

	public BaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateViews(this);
		applyAttributes(attrs);
	}

	/**
	 * Does nothing when no attributes were passed, as with the one-argument constructor. Otherwise
	 * each bar with a height of zero or less is set to GONE. A positive height becomes the bar's
	 * layout height in pixels. A missing color defaults to transparent.
	 */
	protected void applyAttributes(AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		// Skips all attribute reading when inflation found no top bar.
		if (null == topColorBar)
			return;

		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaseItemView);

		// index 1: top bar height, 0: top bar color, 3: bottom bar height, 2: bottom bar color
		int topHeight = (int) a.getDimension(1, 0);

		if (topHeight <= 0) {
			topColorBar.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams para = topColorBar.getLayoutParams();
			para.height = topHeight;
			topColorBar.setLayoutParams(para);
			topColorBar.setVisibility(View.VISIBLE);
		}

		int topColor = a.getColor(0, Color.TRANSPARENT);
		topColorBar.setBackgroundColor(topColor);

		int bottomHeight = (int) a.getDimension(3, 0);

		if (bottomHeight <= 0) {
			bottomColorBar.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams para = bottomColorBar.getLayoutParams();
			para.height = bottomHeight;
			bottomColorBar.setLayoutParams(para);
			bottomColorBar.setVisibility(View.VISIBLE);
		}

		int bottomColor = a.getColor(2, Color.TRANSPARENT);
		bottomColorBar.setBackgroundColor(bottomColor);

		// Recycled only after every value has been read from the array.
		a.recycle();

	}

	/**
	 * Inflates into the given parent, looks up the three views by id within this view, and returns
	 * the container meant for content.
	 */
	protected ViewGroup inflateViews(ViewGroup parent) {
		LayoutInflater.from(getContext()).inflate(R.layout.l_baseitemview, parent);

		topColorBar = (ImageView) findViewById(R.id.top_color_bar);
		bottomColorBar = (ImageView) findViewById(R.id.bottom_color_bar);
		centerContainer = (LinearLayout) findViewById(R.id.center_container);

		return centerContainer;
	}

}
