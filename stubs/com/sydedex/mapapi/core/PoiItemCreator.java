// Stand-in for the map SDK's parcel creator for PoiItem.
package com.sydedex.mapapi.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new PoiItem(parcel, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new PoiItem[size];
    }
}
