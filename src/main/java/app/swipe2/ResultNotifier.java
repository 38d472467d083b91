/*
 * Reports the stored result to the listener's onProgress. The code comes from the result's name
 * through ErrorCodeMapper, or is 4 when no result is stored. The controller's cancelling flag is
 * set during the callback and cleared afterwards. The stored result is then cleared so each one is
 * delivered once.
 */
package app.swipe2;

import card.reader.CardReaderDevice;
import card.reader.impl.DeviceDelegate;
import app.pos.device.code.ErrorCodeMapper;
import card.swiper.SwiperTypes;
import com.newland.mobjack.inner.CSwiperController2;

public class ResultNotifier implements Runnable {
    public final CSwiperController2 controller;

    public ResultNotifier(CSwiperController2 controller) {
        this.controller = controller;
    }

    @Override
    public synchronized void run() {
        CSwiperController2.setCancelling(controller, true);
        if (CSwiperController2.delegateOf(controller) != null) {
            SwiperTypes.Delegate delegate = CSwiperController2.delegateOf(controller);
            Enum result = CSwiperController2.getDataBuffer(controller).result;
            CardReaderDevice.CardReaderDeviceListener deviceListener = ((DeviceDelegate) delegate).listener;
            if (deviceListener != null) {
                deviceListener.onProgress(result != null ? ErrorCodeMapper.toCode(result.toString()) : 4);
            }
        }
        CSwiperController2.setCancelling(controller, false);
        CSwiperController2.getDataBuffer(controller).result = null;
    }
}
