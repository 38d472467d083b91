package com.fenvetix.android.net;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the MTS backend: {"_ReturnCode": ..., "_ReturnMsg": ..., "_ReturnData": {...}}.
 * code and message are "" when absent; data is null when _ReturnData is absent or not an object.
 * body, b and returnData are the same object as data, returnCode and returnMessage the same
 * strings as code and message, under the names the callers read.
 */
public class MTSResponse implements Parcelable {
    public final JSONObject json;
    public final String code;
    public final String message;
    public final JSONObject data;
    public final JSONObject body;
    public final JSONObject b;
    public final String returnCode;
    public final String returnMessage;
    public final JSONObject returnData;

    public MTSResponse(JSONObject json) {
        this.json = json;
        this.code = json.optString("_ReturnCode");
        this.message = json.optString("_ReturnMsg");
        this.data = json.optJSONObject("_ReturnData");
        this.body = data;
        this.b = data;
        this.returnCode = code;
        this.returnMessage = message;
        this.returnData = data;
    }

    /** Handed between screens as its JSON text (the login result in an Intent). */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Parcelable.Creator<MTSResponse> CREATOR = new Parcelable.Creator<MTSResponse>() {
        @Override
        public MTSResponse createFromParcel(Parcel source) {
            try {
                return new MTSResponse(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public MTSResponse[] newArray(int size) {
            return new MTSResponse[size];
        }
    };
}
