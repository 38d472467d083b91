/*
 * Holds one bank card and its owner's identity details, built either from a server JSON object or
 * from a Parcel, and written back to a Parcel so it can travel between Android components. The
 * Parcel constructor and writeToParcel must handle the fifteen strings in exactly the same order.
 * The JSON constructor fills eleven fields and supplies defaults for two of them, while the four
 * extraInfo fields are never read from JSON.
 */
package com.fenvetix.android.request.realname;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvetix.foundation.util.StringUtils;

import org.json.JSONObject;

/**
 * 银行卡信息，数据对象
 */
public class BankCardInfoBean implements Parcelable {
    public String accountNo;// 银行卡账号
    public String accountType;// 账户类型
    public String authFlag;// 账户核对状态
    public String bankCode;// 开卡银行代码
    public String bankName;// 开卡银行名称
    public String logoName;// Logo名
    public String supportSms;// 是否支持短信
    public String custName;// 客户姓名
    public String identifier;// 证件号码
    public String identifierType;// 证件类型
    public String sid;

    /**
     * Starting these three at empty strings means a JSON-built object carries "" rather than null
     * in them, while extraInfo4 stays null; a Parcel-built object takes whatever was written, null
     * included.
     */
    public String extraInfo1 = "";
    public String extraInfo2 = "";
    public String extraInfo3 = "";
    public String extraInfo4;

    /**
     * Reads in the same order writeToParcel writes, with extraInfo4 between extraInfo1 and
     * extraInfo2 on both sides; adding or moving a field means changing both methods together, or
     * every later field shifts into the wrong slot.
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
        extraInfo1 = in.readString();
        extraInfo4 = in.readString();
        extraInfo2 = in.readString();
        extraInfo3 = in.readString();
        sid = in.readString();
        logoName = in.readString();

    }


    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public String getExtraInfo3() {
        return extraInfo3;
    }

    public String getCustName() {
        return custName;
    }


    public String getExtraInfo4() {
        return extraInfo4;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIdentifierType() {
        return identifierType;
    }

    public String getLogoName() {
        return logoName;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public String getSid() {
        return sid;
    }

    public String getSupportSms() {
        return supportSms;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor
     * above.
     */
    public static final Parcelable.Creator<BankCardInfoBean> CREATOR = new Parcelable.Creator<BankCardInfoBean>() {

        @Override
        public BankCardInfoBean createFromParcel(Parcel source) {
            return new BankCardInfoBean(source);
        }

        @Override
        public BankCardInfoBean[] newArray(int size) {
            return new BankCardInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the getters, which return the fields unchanged, in the exact order the
        // Parcel constructor reads them back.
        dest.writeString(getAccountNo());
        dest.writeString(getAccountType());
        dest.writeString(getAuthFlag());
        dest.writeString(getBankCode());
        dest.writeString(getBankName());
        dest.writeString(getCustName());
        dest.writeString(getIdentifier());
        dest.writeString(getIdentifierType());
        dest.writeString(getSupportSms());
        dest.writeString(getExtraInfo1());
        dest.writeString(getExtraInfo4());
        dest.writeString(getExtraInfo2());
        dest.writeString(getExtraInfo3());
        dest.writeString(getSid());
        dest.writeString(getLogoName());
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    public void setExtraInfo3(String extraInfo3) {
        this.extraInfo3 = extraInfo3;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * A null object leaves every field null except extraInfo1 to extraInfo3, which keep their
     * empty-string start. optString yields "" for an absent key, so missing entries become empty
     * strings rather than null.
     */
    public BankCardInfoBean(JSONObject jObj){
        if (jObj!=null){
            this.accountNo = jObj.optString("AccountNo");
            this.bankName = jObj.optString("BankName");
            this.bankCode = jObj.optString("BankCode");
            this.accountType = jObj.optString("AccountType");
            this.supportSms = jObj.optString("SupportSMS");
            this.logoName = jObj.optString("LogoName");
            // An empty SupportSMS value, an absent key included, falls back to "1"; an object
            // holding only AccountNo therefore ends with supportSms "1".
            if (StringUtils.isEmpty(this.supportSms)) {
                this.supportSms = "1";
            }
            this.custName = jObj.optString("CustName");
            this.authFlag = jObj.optString("AuthFlag");
            this.identifierType = jObj.optString("IdentifierType");
            // Likewise an empty or absent IdentifierType becomes "00".
            if (StringUtils.isEmpty(this.identifierType)) {
                this.identifierType = "00";
            }
            this.identifier = jObj.optString("Identifier");
            this.sid = jObj.optString("Sid");
        }
    }
}
