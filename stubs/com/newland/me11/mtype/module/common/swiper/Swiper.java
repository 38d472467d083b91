// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

import com.newland.me11.mtype.Module;

/** The magnetic-stripe module. */
public interface Swiper extends Module {
    ReadSwiperResult readTrack(SwiperReadModel[] readModelArray, byte[] label);
}
