// Stand-in for the map SDK's parcel creator for GeoPoint.
package com.sydedex.mapapi.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPointCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new GeoPoint(parcel, (byte) 0);
    }

    @Override
    public Object[] newArray(int size) {
        return new GeoPoint[size];
    }
}
