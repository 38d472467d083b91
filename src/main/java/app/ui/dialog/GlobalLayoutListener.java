package app.ui.dialog;

import android.view.Gravity;
import android.view.ViewTreeObserver;

/**
 * Once the alert's message is laid out: a one-line message stays centred, a longer one is read
 * from the start of each line.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AlertDialogFragment fragment;

    public GlobalLayoutListener(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.messageView.setGravity(fragment.messageView.getLineCount() > 1
                ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }
}
