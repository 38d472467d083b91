package app.swipe;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.swiper.SetSwipeTypeActivity;

public class SwipeTypeSetupListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final SetSwipeTypeActivity activity;

    public SwipeTypeSetupListener(SetSwipeTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment dialogFragment) {
        // The dialog is closed before handling. Only the right (confirm) button continues to
        // confirm the swipe type, and other buttons do nothing more.
        dialogFragment.closeDialog(false, false);
        if (btnType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
            SetSwipeTypeActivity.onSwipeTypeConfirmed(this.activity);
        }
    }
}
