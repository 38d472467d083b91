package app.swipe;

import app.ui.dialog.AlertDialogFragment;

public class SwipeStepListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final SwipeSession session;

    public SwipeStepListener(SwipeSession session) {
        this.session = session;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment dialogFragment) {
        // POSITIVE moves LEFT to swipe and NEGATIVE moves RIGHT to stop. Any other button only
        // locks the dialog's cancel options.
        dialogFragment.setCancelableOptions(false, false);
        switch (btnType) {
            case POSITIVE:
                session.handler.handleSwipe(SwipeSession.SwipeDirection.LEFT, SwipeSession.SwipeAction.SWIPE);
                break;
            case NEGATIVE:
                session.handler.handleSwipe(SwipeSession.SwipeDirection.RIGHT, SwipeSession.SwipeAction.STOP);
                break;
        }
    }
}
