/*
 * Extends the collection adapter contract with abstract EMV steps: start, second issuance, reading
 * EMV bytes and finish.
 */
package com.fenvetix.core.swiper.Adapter;

import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

public abstract class SwiperEmvAdapter extends SwiperCollectionAdapter {

    public abstract void sendSecondIssuance(SecondIssuanceRequest data);

    public abstract void onEmvStart();

    public abstract byte[] getEmvData();

    public abstract void finishEmv();
}
