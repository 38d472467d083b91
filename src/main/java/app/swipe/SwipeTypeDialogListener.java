package app.swipe;

import android.app.Activity;

import app.ui.dialog.AlertDialogFragment;

import com.fenvetix.android.swiper.SetSwipeTypeActivity;

public class SwipeTypeDialogListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final Activity activity;
    public final SetSwipeTypeActivity swipeActivity;

    public SwipeTypeDialogListener(SetSwipeTypeActivity swipeActivity, Activity activity) {
        this.swipeActivity = swipeActivity;
        this.activity = activity;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment source) {
        // Every button closes the dialog. The right (confirm) button confirms the swipe type, the
        // left (cancel) one finishes the activity with result 50, and the middle one does nothing else.
        source.closeDialog(false, false);
        switch (btnType) {
            case RIGHT_BUTTON:
                SetSwipeTypeActivity.onSwipeTypeConfirmed(this.swipeActivity);
                break;
            case LEFT_BUTTON:
                this.activity.setResult(50);
                this.activity.finish();
                break;
        }
    }
}
