/*
 * Draws a fixed label, read from attribute 0, centered over the normal progress bar.
 * initAttributes sets up the paint's color and size from attributes, and onDraw measures the text
 * to center it in the padded content area.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class TextProgressBar extends ProgressBar {

	private float textSize = 0;
	private int textColor ;
	private String text;
	private Paint paint;

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a text attribute, only the plain bar is drawn.
		if (text == null) {
			return;
		}
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		float viewWidth = this.getWidth();
		float viewHeight = this.getHeight();
		float paddingLeft = this.getPaddingLeft();
		float paddingRight = this.getPaddingRight();
		float paddingTop = this.getPaddingTop();
		float paddingBottom = this.getPaddingBottom();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
		// The text's bounds are shifted so their center sits at the center of the content area.
		// Width 200 with padding 10 on each side puts the center at 100; a bounds centerX of 20
		// then starts the text at x = 80.
		float textX = paddingLeft + (viewWidth - paddingLeft - paddingRight)
				/ 2 - rect.centerX();
		// Centers the font's full height, then subtracts top, which is negative, to get the
		// baseline. Height 40 with no padding, top -12 and bottom 4 give (40 - 16) / 2 + 12 = 24.
		float textY = paddingTop + (viewHeight - paddingTop - paddingBottom
				- fontTotalHeight) / 2 - fontMetrics.top;
		canvas.drawText(text, textX, textY, paint);

	}

	private void initAttributes(AttributeSet attrs) {
		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// Without attributes the paint keeps its defaults and text stays null, so nothing extra is
		// drawn.
		if (attrs != null) {
			TypedArray a = this.getContext().obtainStyledAttributes(attrs,
					R.styleable.TextProgressBar);	
			// Ten dp in pixels, used when attribute 1 is absent.
			int defaultTextSize = Dimension.dipToPx(10.f, this.getContext());
			textColor = a.getColor(2, Color.BLACK);
			textSize = a.getDimension(1, defaultTextSize);
			text = a.getString(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			a.recycle();
		}
	}
}
