/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties the text when the icon is tapped. It listens to its own focus and text changes to keep
 * the icon in step, and onTouchEvent checks where an ACTION_UP lands to detect the tap.
 */
package com.fenvetix.koalaui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.android.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener,
        TextWatcher {

    public Drawable clearIcon;

    public boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right compound drawable (left, top, right, bottom order); one set in XML
        // is used, otherwise the default icon.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.l_edit_delete_selector);
        }

        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // form, uses the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view registers itself; setting another focus listener from outside would stop the
        // icon updates on focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (focused) {
            // On gaining focus, the icon shows only if there is text.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        // The other three compound drawables are kept; only the right one is swapped.
        Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Text changes while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is shown, so taps while it is
            // hidden are ignored.
            Drawable rightDrawable = getCompoundDrawables()[2];
            if (rightDrawable != null) {
                // The hit zone runs from 10 px left of the right drawable area to 10 px past the
                // inner right padding edge. With width 500, total right padding 60 and right
                // padding 10, x must be between 430 and 500.
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight() - 10)
                        && (event.getX() < ((getWidth() - getPaddingRight()) + 10));
                if (touchable) {
                    this.setText("");
                }
            }
        }

        // The event still goes to super, so normal cursor and focus handling keeps working after a
        // clear.
        return super.onTouchEvent(event);
    }

}
