// Stand-in for the map SDK's parcel creator for OverlayItem.
package com.sydedex.mapapi.core;

import android.os.Parcel;
import android.os.Parcelable;

public class OverlayItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new OverlayItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new OverlayItem[size];
    }
}
