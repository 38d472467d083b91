/*
 * Holds a bank card's account, bank and cardholder fields, filled either from a server JSON object
 * or from a Parcel, and written back to a Parcel so it can pass between Android components. Parcel
 * reading and writing share one fixed field order. The four fields declared after writeToParcel
 * are not written, so a copy rebuilt from a parcel has them null.
 */
package com.fenvetix.platform.request.realname;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetix.foundation.util.StringUtils;

import org.json.JSONObject;

public class BankCardInfoBean implements Parcelable {
    public String accountNo;
    public String accountType;
    public String authFlag;
    public String bankCode;
    public String bankName;
    public String custName;
    public String identifier;
    public String identifierType;
    public String supportSms;
    public String logoName;
    public String extraOne = "";
    public String extraTwo = "";
    public String extraThree = "";
    public String extraFour;
    public static final Creator CREATOR = new BankCardInfoCreator();
    public String sid;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with extraFour between extraOne
     * and extraTwo; changing one order without the other shifts every later value into the wrong
     * field.
     */
    public BankCardInfoBean(Parcel in) {
        accountNo = in.readString();
        accountType = in.readString();
        authFlag = in.readString();
        bankCode = in.readString();
        bankName = in.readString();
        custName = in.readString();
        identifier = in.readString();
        identifierType = in.readString();
        supportSms = in.readString();
        extraOne = in.readString();
        extraFour = in.readString();
        extraTwo = in.readString();
        extraThree = in.readString();
        sid = in.readString();
        logoName = in.readString();
    }

    /**
     * optString yields an empty string for a missing key, so the fields read here are never null
     * afterwards. With a null json every field stays null except extraOne to extraThree, which
     * keep their initial empty strings, and no extra field is read from JSON.
     */
    public BankCardInfoBean(JSONObject json) {
        if (json != null) {
            accountNo = json.optString("AccountNo");
            bankName = json.optString("BankName");
            bankCode = json.optString("BankCode");
            accountType = json.optString("AccountType");
            supportSms = json.optString("SupportSMS");
            logoName = json.optString("LogoName");
            // An empty or missing SupportSMS becomes "1"; an empty IdentifierType likewise becomes
            // "00" below.
            if (StringUtils.isEmpty(supportSms)) {
                supportSms = "1";
            }
            custName = json.optString("CustName");
            authFlag = json.optString("AuthFlag");
            identifierType = json.optString("IdentifierType");
            if (StringUtils.isEmpty(identifierType)) {
                identifierType = "00";
            }
            identifier = json.optString("Identifier");
            sid = json.optString("Sid");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountNo);
        dest.writeString(accountType);
        dest.writeString(authFlag);
        dest.writeString(bankCode);
        dest.writeString(bankName);
        dest.writeString(custName);
        dest.writeString(identifier);
        dest.writeString(identifierType);
        dest.writeString(supportSms);
        dest.writeString(extraOne);
        dest.writeString(extraFour);
        dest.writeString(extraTwo);
        dest.writeString(extraThree);
        dest.writeString(sid);
        dest.writeString(logoName);
    }

    /** Entered on the card info page: the phone number the bank holds, the expiry and the CVN2. */
    public String mobile;
    public String expiration;
    public String cvn;
    /** Sent with the apply request; no page sets it. */
    public String identification;
}
