package com.fenvetix.core.swiper.Adapter;

import com.fenvetix.core.swiper.SwiperDefine.SwiperControllerState;

/**
 * One card reader behind a common face: each subclass drives its own controller stack and relays
 * the controller's callbacks to a {@link SwiperAdapterListener}.
 */
public abstract class SwiperAdapter {

    public abstract boolean isDevicePresent();

    public abstract void startSwiping();

    public abstract void stopSwiping();

    public abstract void releaseSwiper();

    public abstract SwiperControllerState getState();

    public abstract String getKsn();

    public abstract void setListener(SwiperAdapterListener listener);
}
