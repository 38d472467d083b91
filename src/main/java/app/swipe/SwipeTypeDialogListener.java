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
        // Cancel options are locked for every button. POSITIVE confirms the swipe type, NEGATIVE
        // finishes the activity with result 50, and others do nothing else.
        source.setCancelableOptions(false, false);
        switch (btnType) {
            case POSITIVE:
                SetSwipeTypeActivity.onSwipeTypeConfirmed(this.swipeActivity);
                break;
            case NEGATIVE:
                this.activity.setResult(50);
                this.activity.finish();
                break;
        }
    }
}
