/*
 * Draws a numeric PIN field as a row of maxCharacter bitmap cells, with a dot bitmap in each cell
 * that holds a typed character, and never draws the text itself. The constructor sets six cells, a
 * transparent background and a hidden cursor, and loads the five bitmaps that onDraw scales into
 * each cell. setMaxCharacter keeps the number of drawn cells and the input length limit in step.
 * setSpacingWidth chooses the cell style: spacing above zero draws separate boxes, and zero or
 * less draws one strip joined from left, middle and right pieces.
 */
package com.fenvetix.koalaui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvetix.android.R;

import app.bill.util.AppUtils;

/**
 * 密码输入框
 * 可改变圆点
 * 可改变个数
 * 可全框
 */
public class PasswordEditText extends EditText {
	public Paint paint = new Paint();
	public Context context;
	public Bitmap dotBitmap;
	public Bitmap leftBitmap;
	public Bitmap middleBitmap;
	public Bitmap rightBitmap;
	public Bitmap boxBitmap;
	public float spacingWidth;
	public int maxCharacter;

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		spacingWidth = AppUtils.dpToPxByDensity(12.0F, context);

		this.setBackgroundColor(Color.TRANSPARENT);
		setMaxCharacter(6);
		this.setSingleLine(true);
		this.setCursorVisible(false);
		this.setLongClickable(false);
		this.setInputType(InputType.TYPE_CLASS_NUMBER);

		dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_pw_is_set);
		leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_left);
		middleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_middle);
		rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_right);
		boxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_box);
	}

	@Override
	public void onDraw(Canvas canvas) {
		float width = this.getWidth();
		float height = this.getHeight();

		// Cells share the width left after the gaps: for example, width 300 px, spacing 12 px and
		// 6 cells give (300 - 60) / 6 = 40 px per cell.
		float singleLength = (width - spacingWidth * (maxCharacter - 1)) / maxCharacter;
		RectF bound;
		// The trimmed text length decides how many leading cells get a dot.
		String currentString = this.getText().toString().trim();
		int length = currentString.length();
		float offset = 0;
		// Positive spacing draws every cell as its own box; otherwise the first and last cells use
		// end pieces so the cells join into one strip.
		boolean isRound = spacingWidth > 0;
		for (int i = 0; i < maxCharacter; i++) {
			bound = new RectF(offset, 0, offset + singleLength, height);
			paint.setColor(getResources().getColor(R.color.color_gray_d3e0e3));
			if (isRound) {
				canvas.drawBitmap(boxBitmap, null, bound, paint);
			} else {
				if (i == 0)
					canvas.drawBitmap(leftBitmap, null, bound, paint);
				else if (i == maxCharacter - 1)
					canvas.drawBitmap(rightBitmap, null, bound, paint);
				else
					canvas.drawBitmap(middleBitmap, null, bound, paint);
			}
			if (i < length) {
				// Clears the gray color before the dot is drawn; the next cell sets the color
				// again.
				paint.reset();
				// Centers the dot in the cell at its natural size; the integer halving of odd
				// bitmap sizes shifts it by up to half a pixel.
				float left = offset + singleLength / 2 - dotBitmap.getWidth() / 2;
				float top = (height / 2 - dotBitmap.getHeight() / 2);
				canvas.drawBitmap(dotBitmap, left, top, paint);
			}
			offset += singleLength + spacingWidth;
		}
	}

	public void setMaxCharacter(int character) {
		this.maxCharacter = character;
		// Replaces the filter list so typing stops once every drawn cell is filled.
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(character) });
	}

	public void setSpacingWidth(float dp) {
		// Stored in pixels, and it takes effect on the next onDraw.
		spacingWidth = AppUtils.dpToPxByDensity(dp, context);
	}
}
