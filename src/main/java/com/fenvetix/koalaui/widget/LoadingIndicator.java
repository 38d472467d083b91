package com.fenvetix.koalaui.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while a page loads.
 */
public class LoadingIndicator extends ProgressBar {
    public LoadingIndicator(Context context) {
        super(context);
    }
}
