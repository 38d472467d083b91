/*
 * Draws a stretchable drop: a circle of dropSize at the top, joined by curved sides to a smaller
 * circle at the bottom, with a drawable laid over the top circle. onMeasure works out all the
 * geometry from the measured size and shrinks the bottom circle as the view grows taller. onDraw
 * builds the outline from that geometry. setHeight moves the layout height between minHeight and
 * maxHeight, and the relayout that follows recomputes the shape. The drawable can be turned by
 * rotationAngle when rotated is set, and the listener accessors keep no state.
 */
package com.fenvetix.koalaui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.android.R;

public class WaterDropView extends View {

	/** 事件 */
	public static interface StateChangeListener {
	}

	public Path path;
	public int viewWidth, viewHeight;
	public RectF topRect = new RectF();
	public RectF bottomRect = new RectF();
	public Rect dropBounds = new Rect();
	public Drawable drawable;
	public Point center = new Point();
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * minHeight is the resting height, maxHeight the stretch limit, dropSize the top circle's
	 * diameter and bottomSize the bottom circle's diameter, which onMeasure recomputes.
	 */
	public float minHeight, maxHeight, dropSize, bottomSize;
	/**
	 * When true, onDraw turns the drawable by rotationAngle degrees about its own center.
	 */
	public boolean rotated;
	public float rotationAngle;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WaterDropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterDropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xff999999);
		path = new Path();
		drawable = context.getResources().getDrawable(R.drawable.ui_waterdrop);
		minHeight = context.getResources().getDimensionPixelOffset(
				R.dimen.dimen_60);
		// For example, a minHeight of 60 px lets the view stretch to 150 px.
		maxHeight = (float) (minHeight * 2.5);
		dropSize = context.getResources().getDimensionPixelOffset(
				R.dimen.dimen_80);
		bottomSize = dropSize;
		rotated = false;
		rotationAngle = 0;
		new Handler();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			// The outline runs over the top half of topRect, then down the right side on a curve
			// pulled toward the vertical center, then round the bottom half of bottomRect, and
			// back up the left side.
			path.reset();
			{
				path.moveTo(topRect.left, minHeight / 2);
				path.arcTo(topRect, 180, 180);
				path.quadTo(bottomRect.right, center.y, bottomRect.right,
						viewHeight - minHeight/2);
				path.arcTo(bottomRect, 0, 180);
				path.quadTo(bottomRect.left, center.y, topRect.left, minHeight / 2);
			}
			canvas.drawPath(path, paint);
			// The drawable fills the square around the top circle, rounded to whole pixels.
			topRect.round(dropBounds);
			drawable.setBounds(dropBounds);
			if (rotated) {
				canvas.save();
				canvas.rotate(rotationAngle, drawable.getBounds().centerX(),
						drawable.getBounds().centerY());
				drawable.draw(canvas);
				canvas.restore();
			} else
				drawable.draw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Raises each measured side to at least minHeight before the geometry is derived.
		if(getMeasuredHeight() < minHeight){
			viewHeight = (int) minHeight;
			setMeasuredDimension(getMeasuredWidth(), viewHeight);
		}
		if(getMeasuredWidth() < minHeight){
			viewWidth = (int) minHeight;
			setMeasuredDimension(viewWidth, getMeasuredHeight());
		}
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		center.x = viewWidth / 2;
		center.y = viewHeight/ 2;
		topRect.left = center.x - dropSize / 2;
		topRect.top = (minHeight - dropSize)/ 2;
		topRect.right = topRect.left + dropSize;
		topRect.bottom = topRect.top + dropSize;
		// The bottom circle shrinks in a straight line as the view stretches: with minHeight 60,
		// maxHeight 150, dropSize 80 and height 105 it is (150 - 45) / 150 * 80 = 56, and at
		// minHeight it equals dropSize.
		bottomSize = (maxHeight - (viewHeight - minHeight)) / maxHeight * dropSize;
		bottomRect.left = center.x - bottomSize / 2;
		// Centers the bottom circle at viewHeight - minHeight / 2, which mirrors the top circle's
		// center at minHeight / 2.
		bottomRect.top = viewHeight - bottomSize - (minHeight - bottomSize)/2;
		bottomRect.right = bottomRect.left + bottomSize;
		bottomRect.bottom = bottomRect.top + bottomSize;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setHeight(int height) {
		
		// height is the stretch beyond minHeight, and the total is clamped to the range from
		// minHeight to maxHeight; for example, 120 with minHeight 60 and maxHeight 150 gives 150.
		int h = (int) (height + minHeight);
		h = h > maxHeight ? (int) (maxHeight) : h;
		h = h < minHeight ? (int) (minHeight) : h;
		viewHeight = h;
		// Needs layout params, so call it only after the view has a parent layout; the relayout
		// reruns onMeasure and refreshes the shape.
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.height = h;
		setLayoutParams(layoutParams);
		invalidate();
	}

	@Override
	public void setMinimumHeight(int minHeight) {
		// Sets only the resting height used for the drop; maxHeight keeps the value it was given
		// in the constructor.
		this.minHeight = minHeight;
	}

	public StateChangeListener getOnStateChangeListener() {
		return null;
	}

	public void setOnStateChangeListener(StateChangeListener listener) {
	}
}
