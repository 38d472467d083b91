/*
 * Handles the page request's failure dialog: the first button closes the screen, and the second
 * sends the same page request again with the same parameters.
 */
package com.fenvetix.android.activity.common;

import app.ui.dialog.AlertDialogFragment;

class PageRetryListener extends AlertDialogFragment.AlertConfig.AlertCallback {
    private final PageRequestCallback callback;

    PageRetryListener(PageRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
        dialog.dismiss();
        int ordinal = buttonType.ordinal();
        // Ordinal 0 matches "取消" and 1 matches "重试", in the order they are passed to the dialog.
        if (ordinal == 0) {
            this.callback.activity.compatActivity.finish();
        } else if (ordinal == 1) {
            this.callback.activity.loadPage(this.callback.pageParams);
        }
    }
}
