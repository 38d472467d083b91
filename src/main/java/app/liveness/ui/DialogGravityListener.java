package app.liveness.ui;

import android.view.Gravity;
import android.view.ViewTreeObserver;

/**
 * 根据消息文字的长度调整dialog消息的对齐方式
 */
public class DialogGravityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AlertDialogFragment dialog;

    public DialogGravityListener(AlertDialogFragment dialog) {
        this.dialog = dialog;
    }


    /**
     * Callback method to be invoked when the global layout state or the visibility of views within the
     * view tree changes
     */
    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so the alignment is decided once, on the first
        // layout. Later text changes are not re-evaluated.
        dialog.messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int width = dialog.messageView.getWidth();
        int textSize = (int) (dialog.messageView.getResources().getDisplayMetrics().scaledDensity * 15);
        // Assumes every character is 15sp wide. With width 600, scaledDensity 2 (30 px per char),
        // 18 chars and 20 px padding: 600 - 540 - 40 = 20, which is more than 5, so the text is
        // centered.
        int free = width - dialog.messageView.getText().length() * textSize - 2 * dialog.messageView.getPaddingLeft();
        if (free > 5) {
            dialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            dialog.messageView.setGravity(Gravity.LEFT);
        }
    }
}
