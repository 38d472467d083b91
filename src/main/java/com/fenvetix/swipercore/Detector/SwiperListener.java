package com.fenvetix.swipercore.Detector;

import com.fenvetix.swipercore.SwiperController;

/**
 * Hears a detector: a reader was attached or detached. The Bluetooth detector asks the listener's
 * controller whether its reader is connected.
 */
public interface SwiperListener {

    SwiperController getController();

    void onDeviceConnected(SwiperDetector detector);

    void onDeviceDisconnected(SwiperDetector detector);
}
