// Stand-in for the card-reader SDK class of the same name (the Bluetooth readers' SDK version, not available here).
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;

/** The magnetic-stripe module. */
public interface Swiper extends Module {
    ReadSwiperResult readTrack(SwiperReadModel[] readModelArray, byte[] label);
}
