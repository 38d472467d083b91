package com.fenvetix.platform.request.realname;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BankCardInfoBean from a Parcel (BankCardInfoBean.CREATOR).
 */
public class BankCardInfoCreator implements Parcelable.Creator<BankCardInfoBean> {

    @Override
    public BankCardInfoBean createFromParcel(Parcel source) {
        return new BankCardInfoBean(source);
    }

    @Override
    public BankCardInfoBean[] newArray(int size) {
        return new BankCardInfoBean[size];
    }
}
