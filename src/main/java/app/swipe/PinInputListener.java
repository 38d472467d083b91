/*
 * Dialog button callback that, whichever button is pressed, asks the session's handler to move
 * LEFT with the INPUT_PIN action, without closing the dialog here.
 */
package app.swipe;

import app.ui.dialog.AlertDialogFragment;

public class PinInputListener extends AlertDialogFragment.AlertConfig.AlertCallback {

    public final SwipeSession session;

    public PinInputListener(SwipeSession session) {
        this.session = session;
    }

    @Override
    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType btnType, AlertDialogFragment dialogFragment) {
        session.handler.handleSwipe(SwipeSession.SwipeDirection.LEFT, SwipeSession.SwipeAction.INPUT_PIN);
    }
}
