package com.fenvetix.android.bll.business.yuechaxun;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a YuEChaXunBean from the raw JSON that writeToParcel wrote. */
class YuEChaXunBeanCreator implements Parcelable.Creator<YuEChaXunBean> {

    @Override
    public YuEChaXunBean createFromParcel(Parcel source) {
        return new YuEChaXunBean(source.readString());
    }

    @Override
    public YuEChaXunBean[] newArray(int size) {
        return new YuEChaXunBean[size];
    }
}
