/*
 * Timer task that the manager schedules to alternate the swipe-help animation by posting messages
 * to the manager's handler instead of touching views from the timer thread.
 */
package com.fenvetix.platform.swiper;

import java.util.TimerTask;

class ModeTimerTask extends TimerTask {
    final SwipeDialogManager manager;
    public boolean showSwipeHelp = true;

    ModeTimerTask(SwipeDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Flips on each run: the first run posts 1 (swipe), the next 2 (IC card), and so on.
        if (this.showSwipeHelp) {
            this.manager.handler.sendEmptyMessage(1);
            this.showSwipeHelp = false;
        } else {
            this.manager.handler.sendEmptyMessage(2);
            this.showSwipeHelp = true;
        }
    }
}
