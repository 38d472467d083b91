package com.fenvetix.koalaui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: a label on the left; on the right a text, an icon and an arrow.
 * A thin line under the row separates it from the next one.
 */
public class SingleLineTextView extends LinearLayout {
    private TextView leftText;
    private TextView rightText;
    private ImageView rightIcon;
    private TextView rightArrow;
    private View line;

    public SingleLineTextView(Context context) {
        this(context, null);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        leftText = new TextView(context);
        row.addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray label = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftText.setText(label.getText(0)); // the label a layout gives the row (android:text)
        label.recycle();
        rightText = new TextView(context);
        row.addView(rightText);
        rightIcon = new ImageView(context);
        rightIcon.setVisibility(GONE);
        row.addView(rightIcon);
        rightArrow = new TextView(context);
        rightArrow.setText(">");
        row.addView(rightArrow);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public TextView getLeftText() {
        return leftText;
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLabel(CharSequence text) {
        leftText.setText(text);
    }

    public void setTextSize(int unit, float size) {
        leftText.setTextSize(unit, size);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    /** The count shows in the right text, e.g. "3 张". */
    public void setCountText(CharSequence text) {
        rightText.setText(text);
    }

    public void setRightIconResource(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        rightIcon.setVisibility(visibility);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setVerticalLine(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * False lets a click go through to the list that holds the row (its item click), instead of
     * the row taking it.
     */
    public void setEnableOnClickItemEvents(boolean enabled) {
        setClickable(enabled);
        setFocusable(enabled);
    }
}
