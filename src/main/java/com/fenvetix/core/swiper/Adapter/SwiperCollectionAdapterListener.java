package com.fenvetix.core.swiper.Adapter;

/**
 * Listener of readers that collect card data and the PIN together; adapters hand the collection
 * callbacks only to listeners of this kind.
 */
public interface SwiperCollectionAdapterListener extends SwiperAdapterListener {

    void onCollectionDone();

    void onCollectionData(String data, String encData, int type);

    void onCollectionEnd();
}
