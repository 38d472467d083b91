package com.fenvetix.mediartc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a CallHangupReason in an Intent (KoalaRTC's ACTION_CALL_DISCONNECTED broadcast).
 */
public class ParcelableCallHangupReason implements Parcelable {
    private final CallHangupReason reason;

    public ParcelableCallHangupReason(CallHangupReason reason) {
        this.reason = reason;
    }

    public CallHangupReason getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(reason.getStatusCode());
        dest.writeString(reason.getStatusReason());
        dest.writeString(reason.getSubStatusProto());
        dest.writeInt(reason.getSubStatusCode());
        dest.writeString(reason.getSubStatusReason());
    }

    public static final Creator<ParcelableCallHangupReason> CREATOR = new Creator<ParcelableCallHangupReason>() {
        @Override
        public ParcelableCallHangupReason createFromParcel(Parcel source) {
            CallHangupReason reason = new CallHangupReason();
            reason.setStatusCode(source.readInt());
            reason.setStatusReason(source.readString());
            reason.setSubStatusProto(source.readString());
            reason.setSubStatusCode(source.readInt());
            reason.setSubStatusReason(source.readString());
            return new ParcelableCallHangupReason(reason);
        }

        @Override
        public ParcelableCallHangupReason[] newArray(int size) {
            return new ParcelableCallHangupReason[size];
        }
    };
}
