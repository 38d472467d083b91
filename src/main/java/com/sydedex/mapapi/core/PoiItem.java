/*
 * Extends an overlay item with a POI identifier and descriptive fields. equals and hashCode
 * identify items by poiId alone. Parceling writes the inherited data first, then its own strings.
 */
package com.sydedex.mapapi.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem extends OverlayItem {

    private String poiId;

    public String adCode;

    public String address;

    public String tel = "";

    public String city;

    public int distance;

    public String category;

    public static final Parcelable.Creator CREATOR = new PoiItemCreator();

    /**
     * The byte argument is ignored and only makes the private Parcel constructor reachable within
     * the package.
     */
    PoiItem(Parcel parcel, byte dummy) {
        this(parcel);
    }

    /**
     * Reads in the exact order writeToParcel writes. adCode and distance are not parceled and come
     * back as null and 0.
     */
    private PoiItem(Parcel parcel) {
        super(parcel);
        poiId = parcel.readString();
        address = parcel.readString();
        city = parcel.readString();
        category = parcel.readString();
        tel = parcel.readString();
    }

    /**
     * 
     * @param geopoint
     *            坐标点的经纬度
     * @param titile
     *            点的名称
     * @param snippet
     *            点的地址信息
     */
    public PoiItem(String poiId, GeoPoint geopoint, String titile,
            String snippet) {
        super(geopoint, titile, snippet);
        this.poiId = poiId;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(poiId);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeString(category);
        parcel.writeString(tel);
    }

    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PoiItem that = (PoiItem) obj;
        // Two items whose poiId values are both null are equal; title, point and the other fields
        // are ignored.
        return this.poiId == null ? that.poiId == null
                : this.poiId.equals(that.poiId);
    }

    public int hashCode() {
        return this.poiId.hashCode();
    }

    public String toString() {
        return title;
    }
}
