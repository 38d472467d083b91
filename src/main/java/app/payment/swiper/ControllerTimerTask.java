package app.payment.swiper;

import com.fenvetix.cswiper2.CSwiperController;

import java.util.TimerTask;

/**
 * Counts the half-second ticks of a swipe wait; the controller times the swipe out after 58.
 */
public class ControllerTimerTask extends TimerTask {
    public final CSwiperController controller;

    public ControllerTimerTask(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.timeoutCount++;
    }
}
