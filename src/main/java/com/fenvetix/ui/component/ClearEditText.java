/*
 * EditText that shows a clear icon as its right compound drawable only while it is focused and
 * non-empty, and empties its text when a touch is released over that icon. It registers itself as
 * its own focus and text listener. The hasFocus field mirrors the last focus callback and gates
 * icon updates on text changes.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.ui.R;

/**
 * 自定义EditText
 * 
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener,
		TextWatcher {
	/**
	 * 删除按钮的引用
	 */
	private Drawable clearDrawable;
	/**
	 * 控件是否有焦点
	 */
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A right drawable set in XML (index 2) is used as the icon; otherwise a default selector
		// is loaded.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					R.drawable.l_edit_delete_selector);
		}
		// Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// Hit zone spans from the start of the right padding area minus 10px to the inner
				// padding edge plus 10px. For example, with width 400, total right padding 60 and
				// right padding 10, x must satisfy 330 < x < 400.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight() - 10)
						&& (event.getX() < ((getWidth() - getPaddingRight()) + 10));

				if (touchable) {
					this.setText("");
				}
			}

		}
		// The event is still passed on, so normal cursor and focus handling continues after
		// clearing.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
	 * 
	 * @param visible
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 当输入框里面内容发生变化的时候回调的方法
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		// Unfocused edits, such as a programmatic setText, leave the icon hidden.
		if (hasFocus) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
