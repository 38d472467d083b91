package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label on the left and a value on the right, with an optional icon on each side.
 */
public class LabelTextView extends LinearLayout {
    private ImageView leftIcon;
    private TextView labelText;
    private TextView rightText;
    private ImageView rightIcon;

    public LabelTextView(Context context) {
        this(context, null);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        addView(leftIcon);
        labelText = new TextView(context);
        addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        addView(rightText);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        addView(rightIcon);
    }

    public void setLabelText(CharSequence text) {
        labelText.setText(text);
    }

    public void setLabelText(int resId) {
        labelText.setText(resId);
    }

    public void setLabelTextSize(int unit, float size) {
        labelText.setTextSize(unit, size);
    }

    public void setLabelTextColor(int color) {
        labelText.setTextColor(color);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    /** The value of the row: the right text. */
    public void setText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightTextSize(int unit, float size) {
        rightText.setTextSize(unit, size);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setValueTextSize(int unit, float size) {
        rightText.setTextSize(unit, size);
    }

    public void setValueTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setLeftIconVisibility(int visibility) {
        leftIcon.setVisibility(visibility);
    }
}
