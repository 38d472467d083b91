/*
 * Holds a balance query result parsed from the server's JSON text and keeps that text in rawJson.
 * Only rawJson goes into a Parcel; the receiving side rebuilds every other field by parsing it
 * again through the String constructor, so values changed with setters after parsing do not
 * survive parceling.
 */
package com.fenvetix.android.request.yuechaxun;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额查询，数据对象
 */
public class YuEChaXunBean implements Parcelable {
    public String rawJson;//接口返回的json原文
    public String accountNo;//账号
    public String accountType;//账户类型
    public String bankName;//开卡银行名称
    public String bankCode;//银行代码
    public String signFlag;//签约状态
    public String amount;//账户余额
    public String bankCardNo;//银行卡号

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getSignFlag() {
        return signFlag;
    }

    /**
     * Leaves every field null, rawJson included, and that null is what writeToParcel would then
     * write.
     */
    public YuEChaXunBean() {
    }

    /**
     * rawJson is stored before parsing, so it is kept even when the text is not valid JSON; in
     * that case the exception is printed and the other fields stay null. Each absent key becomes
     * "" through the explicit default.
     */
    public YuEChaXunBean(String json) {
        setRawJson(json);
        try {
            JSONObject object = new JSONObject(getRawJson());
            setAccountNo(object.optString("AccountNo", ""));
            setAccountType(object.optString("AccountType", ""));
            setBankName(object.optString("BankName", ""));
            setBankCode(object.optString("BankCode", ""));
            setSignFlag(object.optString("SignFlag", ""));
            setAmount(object.optString("Amount", ""));
            setBankCardNo(object.optString("BankCardNo", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel format is this single string; createFromParcel below must read exactly that
        // one string and reparse it.
        dest.writeString(getRawJson());
    }

    public static final Parcelable.Creator<YuEChaXunBean> CREATOR = new Parcelable.Creator<YuEChaXunBean>() {

        @Override
        public YuEChaXunBean[] newArray(int size) {
            return new YuEChaXunBean[size];
        }

        @Override
        public YuEChaXunBean createFromParcel(Parcel source) {
            return new YuEChaXunBean(source.readString());
        }
    };

}
