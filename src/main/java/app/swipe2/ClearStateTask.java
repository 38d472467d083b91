/*
 * Runnable that discards the buffer held by the controller's data buffer object by setting it to
 * null.
 */
package app.swipe2;

import com.newland.mobjack.inner.CSwiperController2;

/**
 * 清除缓存的状态数据
 */
public class ClearStateTask implements Runnable {
    public final CSwiperController2 controller;

    public ClearStateTask(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CSwiperController2.getDataBuffer(controller).buffer = null;
    }
}
