/*
 * Timer task with two modes fixed at construction. With stopRequested it stops the swiper.
 * Otherwise it reports error -2 if the data buffer's serial still equals the empty string.
 */
package app.swipe2;

import com.newland.mobjack.inner.CSwiperController2;

import java.util.TimerTask;

/**
 * 超时任务：停止刷卡器，或在未收到上电响应时报告错误
 */
public class PowerOnTimeoutTask extends TimerTask {
    public final CSwiperController2 controller;
    public final boolean stopRequested;

    public PowerOnTimeoutTask(CSwiperController2 controller, boolean stopRequested) {
        this.controller = controller;
        this.stopRequested = stopRequested;
    }

    @Override
    public void run() {
        if (this.stopRequested) {
            this.controller.stopCSwiper();
            return;
        }
        if ("".equals(CSwiperController2.getDataBuffer(this.controller).serial)) {
            CSwiperController2.getDataBuffer(this.controller).reportError(new SwipeError(-2, "上电响应失败"));
        }
    }
}
