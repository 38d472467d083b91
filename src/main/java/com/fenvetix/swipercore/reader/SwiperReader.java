package com.fenvetix.swipercore.reader;

/**
 * A card reader reached over a link (Bluetooth): it reports whether the link is up.
 */
public interface SwiperReader {

    boolean isConnected();
}
