package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;

/** The row of com.fenvetix.ui.component, with the member its newer caller uses. */
public class TwoLineSingleLineTextView extends com.fenvetix.ui.component.TwoLineSingleLineTextView {

    public TwoLineSingleLineTextView(Context context) {
        super(context);
    }

    public TwoLineSingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows or hides the line before the right text. */
    public void setVerticalLine(boolean visible) {
        setRightLineVisible(visible);
    }
}
