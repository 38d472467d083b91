package com.fenvetix.swipercore;

import com.fenvetix.swipercore.reader.SwiperReader;

/**
 * The controller a detector's listener drives: it holds the reader in use, null while none is
 * attached.
 */
public class SwiperController {

    public SwiperReader swiper;
}
