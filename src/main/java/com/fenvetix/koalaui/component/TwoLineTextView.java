package com.fenvetix.koalaui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/** The two-line row of com.fenvetix.ui.component, with the members its newer callers use. */
public class TwoLineTextView extends com.fenvetix.ui.component.TwoLineTextView {

    public TwoLineTextView(Context context) {
        super(context);
    }

    public TwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getLeftIconImageView() {
        return leftIcon;
    }

    /** Size in the given TypedValue unit (e.g. TypedValue.COMPLEX_UNIT_SP). */
    public void setFirstLineTextSize(int unit, float size) {
        setFirstLineTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
    }
}
