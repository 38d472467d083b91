package com.fenvetix.platform.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An action the platform broadcasts as "com.koala.android.PLATFORM_ACTION" (extra "action_key"):
 * its name, its type ("launcher", "notify", "load_url") and the data the type needs.
 */
public class PlatFormAction implements Parcelable {
    public String actionName;
    public String type;
    public Object data;

    public PlatFormAction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeString(type);
        dest.writeValue(data);
    }

    public static final Parcelable.Creator<PlatFormAction> CREATOR = new Parcelable.Creator<PlatFormAction>() {
        @Override
        public PlatFormAction createFromParcel(Parcel source) {
            PlatFormAction action = new PlatFormAction();
            action.actionName = source.readString();
            action.type = source.readString();
            action.data = source.readValue(PlatFormAction.class.getClassLoader());
            return action;
        }

        @Override
        public PlatFormAction[] newArray(int size) {
            return new PlatFormAction[size];
        }
    };
}
