package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row with a label on the left and a text on the right. */
public class LabelItemView extends LinearLayout {
    public final TextView labelText;
    public final TextView rightText;

    public LabelItemView(Context context) {
        this(context, null);
    }

    public LabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelText = new TextView(context);
        rightText = new TextView(context);
        addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabelText(CharSequence text) {
        labelText.setText(text);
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
}
