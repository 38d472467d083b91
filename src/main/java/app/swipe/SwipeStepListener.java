package app.swipe;

import app.ui.dialog.AlertDialogFragment;

public class SwipeStepListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final SwipeSession session;

    public SwipeStepListener(SwipeSession session) {
        this.session = session;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment dialogFragment) {
        // The dialog is closed first. The right (confirm) button moves LEFT to swipe and the left
        // (cancel) button moves RIGHT to stop; the middle one only closes the dialog.
        dialogFragment.closeDialog(false, false);
        switch (btnType) {
            case RIGHT_BUTTON:
                session.handler.handleSwipe(SwipeSession.SwipeDirection.LEFT, SwipeSession.SwipeAction.SWIPE);
                break;
            case LEFT_BUTTON:
                session.handler.handleSwipe(SwipeSession.SwipeDirection.RIGHT, SwipeSession.SwipeAction.STOP);
                break;
        }
    }
}
