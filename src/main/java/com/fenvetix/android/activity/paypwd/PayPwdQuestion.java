package com.fenvetix.android.activity.paypwd;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The security question of the pay password, as the server's question lookup answers it
 * (QuestionId, QuestionContent); handed between the pay-password screens as a Parcelable.
 */
public class PayPwdQuestion implements Parcelable {
    public String id;
    public String content;

    public PayPwdQuestion(JSONObject json) {
        id = json == null ? "" : json.optString("QuestionId");
        content = json == null ? "" : json.optString("QuestionContent");
    }

    protected PayPwdQuestion(Parcel in) {
        id = in.readString();
        content = in.readString();
    }

    public static final Creator<PayPwdQuestion> CREATOR = new Creator<PayPwdQuestion>() {
        @Override
        public PayPwdQuestion createFromParcel(Parcel in) {
            return new PayPwdQuestion(in);
        }

        @Override
        public PayPwdQuestion[] newArray(int size) {
            return new PayPwdQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PayPwdQuestion && String.valueOf(id).equals(String.valueOf(((PayPwdQuestion) o).id));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
