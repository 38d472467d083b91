/*
 * Reacts to a dropped connection by posting the disconnect notice to the UI thread and then
 * calling stop, which resets the reader and clears the device.
 */
package com.fenvetix.cswiper6.bluetooth;

import android.os.Handler;

import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;

class DeviceDisconnectListener implements DeviceEventListener {
    final CSwiperController controller;

    DeviceDisconnectListener(CSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }

    @Override
    public final void onEvent(DeviceEvent deviceEvent, Handler handler) {
        controller.uiHandler.post(this.controller.disconnectNotifier);
        controller.stop();
    }
}
