/*
 * Parses a balance-inquiry JSON string into public account and balance fields, and keeps the raw
 * text so the object can be parcelled. Only that raw string is written to a Parcel, so all fields
 * travel as one string. The no-argument constructor leaves every field null.
 */
package com.fenvetix.android.bll.business.yuechaxun;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YuEChaXunBean implements Parcelable {

    /**
     * Set only by the JSON constructor; it is what writeToParcel writes.
     */
    private String rawJson;

    public String amount;
    public String signFlag;
    public String accountNo;
    public String accountType;
    public String bankName;
    public String bankCode;
    public String bankCardNo;

    public YuEChaXunBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rawJson);
    }

    public YuEChaXunBean(String json) {
        this.rawJson = json;
        try {
            // If the JSON cannot be parsed, the exception is printed and every field stays null; a
            // key missing from valid JSON gives "" instead.
            JSONObject data = new JSONObject(json);
            this.accountNo = data.optString("AccountNo", "");
            this.accountType = data.optString("AccountType", "");
            this.bankName = data.optString("BankName", "");
            this.bankCode = data.optString("BankCode", "");
            this.signFlag = data.optString("SignFlag", "");
            this.amount = data.optString("Amount", "");
            this.bankCardNo = data.optString("BankCardNo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parcelable requires this static field; the object that rebuilds instances is
     * YuEChaXunBeanCreator.
     */
    public static final Creator CREATOR = new YuEChaXunBeanCreator();
}
