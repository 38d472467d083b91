/*
 * Holds a map marker's point, title and snippet, plus an optional Drawable that getStateMarker can
 * resolve for pressed, selected or focused states without leaving the Drawable changed. The
 * constructor and setPoint store a copy of the given point. The point is parceled together with
 * the two strings; the marker never is.
 */
package com.sydedex.mapapi.core;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class OverlayItem implements Parcelable {

    protected final String title; // 标题

    protected final String snippet;// 文本内容
    protected Drawable marker;// 标注的图片样式
    protected GeoPoint point;// 标注的坐标
    public static final Parcelable.Creator CREATOR = new OverlayItemCreator();

    public int describeContents() {
        return 0;
    }

    protected OverlayItem(Parcel parcel) {
        point = (GeoPoint) parcel.readValue(GeoPoint.class.getClassLoader());
        title = parcel.readString();
        snippet = parcel.readString();
    }

    /**
     * Order must match the Parcel constructor: the point via writeValue, then title, then snippet.
     * A restored item has a null marker.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(point);
        parcel.writeString(title);
        parcel.writeString(snippet);
    }

    /**
     * A null geopoint throws NullPointerException at the copy call.
     */
    public OverlayItem(GeoPoint geopoint, String s, String s1) {
        point = geopoint.copy();
        title = s;
        snippet = s1;
        marker = null;
    }

    public final Drawable getMarker() {
        return marker;
    }

    // 按状态位（1按下、2选中、4聚焦）取标注图片
    public final Drawable getStateMarker(int stateBitset) {
        Drawable marker = null;
        if (this.marker != null) {
            // With no bits set, the Drawable's present state is used as is.
            if (stateBitset == 0) {
                marker = this.marker.getCurrent();
            } else {
                int size = 0;
                // Three slots cover bits 1, 2 and 4, and higher bits are ignored; a stateBitset of
                // 3 yields [state_pressed, state_selected].
                int[] states = new int[3];
                if ((stateBitset & 1) != 0) {
                    states[size++] = android.R.attr.state_pressed;
                }
                if ((stateBitset & 2) != 0) {
                    states[size++] = android.R.attr.state_selected;
                }
                if ((stateBitset & 4) != 0) {
                    states[size++] = android.R.attr.state_focused;
                }
                int[] newStates = new int[size];

                for (int i = 0; i < size; i++) {
                    newStates[i] = states[i];
                }

                int[] oldStates = this.marker.getState();

                this.marker.setState(newStates);

                marker = this.marker.getCurrent();

                // Putting the saved state back means the lookup leaves the marker's state as it
                // found it.
                this.marker.setState(oldStates);
            }
        }
        return marker;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSnippet() {
        return snippet;
    }

    /**
     * Returns the stored point itself, so changes to it alter this item.
     */
    public final GeoPoint getPoint() {
        return point;
    }

    public final void setPoint(GeoPoint geopoint) {
        point = geopoint.copy();
    }
}
