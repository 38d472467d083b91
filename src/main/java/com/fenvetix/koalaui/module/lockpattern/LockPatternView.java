package com.fenvetix.koalaui.module.lockpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The gesture lock pattern view. So far only what AccountUtils.adjustLockPatternLayout uses: a
 * view that layouts hold and that takes layout params; the pattern drawing and its listener come
 * with the gesture lock screens.
 */
public class LockPatternView extends View {
    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
