/*
 * Reuses LKLWebViewActivity unchanged except that isPortraitOnly reports false.
 */
package com.fenvetix.android.activity.common;

public class LklWebViewDialogActivity extends LKLWebViewActivity {
    @Override
    public boolean isPortraitOnly() {
        return false;
    }
}
