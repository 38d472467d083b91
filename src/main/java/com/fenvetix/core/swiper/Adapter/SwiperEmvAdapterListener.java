package com.fenvetix.core.swiper.Adapter;

import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * Listener of readers with an IC-card (EMV) flow; adapters hand the EMV callbacks only to
 * listeners of this kind.
 */
public interface SwiperEmvAdapterListener extends SwiperCollectionAdapterListener {

    void onEmvMessage(String message);

    void onEmvStarted(EmvTransInfo emvTransInfo);

    void onEmvResult(boolean isOnlineProcess, EmvTransInfo emvTransInfo);

    void onEmvComplete(EmvTransInfo emvTransInfo);
}
