// Stand-in for the old (2.x) Cordova framework's LinearLayoutSoftKeyboardDetect (renamed package): a
// layout that tells the page when the soft keyboard opens or closes, seen as a change of its height
// at an unchanged width.
package com.fenvetix.foundation.cordova.cordova;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutSoftKeyboardDetect extends LinearLayout {
    private final CordovaWebView appView;
    private int oldWidth;
    private int oldHeight;

    public LinearLayoutSoftKeyboardDetect(Context context, CordovaWebView appView, int width, int height) {
        super(context);
        this.appView = appView;
        this.oldWidth = width;
        this.oldHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (appView != null && width == oldWidth && oldHeight != height) {
            if (height < oldHeight) {
                appView.sendJavascript("cordova.fireDocumentEvent('showkeyboard');");
            } else {
                appView.sendJavascript("cordova.fireDocumentEvent('hidekeyboard');");
            }
        }
        oldWidth = width;
        oldHeight = height;
    }
}
