/*
 * Turns ModeTimerTask's messages into showMode calls on this handler's thread, so the timer thread
 * never updates views itself.
 */
package com.fenvetix.platform.swiper;

import android.os.Handler;
import android.os.Message;

import com.fenvetix.platform.R;

class SwipeHelpHandler extends Handler {
    final SwipeDialogManager manager;

    SwipeHelpHandler(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 1 shows the swipe animation and 2 the IC-card animation, each with the help text as the
        // right link; the empty left text hides the left link, and other codes are ignored.
        switch (msg.what) {
            case 1:
                this.manager.showMode(SwipeDialogManager.CurrentMode.SWIPE, "", this.manager.getString2(R.string.plat_swipe_help));
                break;
            case 2:
                this.manager.showMode(SwipeDialogManager.CurrentMode.INSERT_IC_CARD, "", this.manager.getString2(R.string.plat_swipe_help));
                break;
        }
    }
}
