/*
 * Holds one transaction line of a card bill, parsed from a JSON object into date, description,
 * amount and currency type, with the raw JSON kept alongside. Parceling writes only the raw JSON
 * and the type, and the Creator rebuilds the record by running the JSON constructor again, so
 * every parsed field is recovered from that string.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogHub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerRecord implements Parcelable{
	/**
	 * Each record owns its own formatter, and the pattern gives day-level strings in the device's
	 * default locale.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public String transDate = "";// 1、交易日期。
	public String desc = "";// 2、交易摘要。
	public String amountMoney = "";// 3、交易金额。
	public int currencyType;// 4、交易货币类型
	public String json = "";//交易记录的原始数据。

	public int type;

	public void setCurrencyType(int currencyType) {
		this.currencyType = currencyType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * transDate is read as epoch milliseconds. An empty or non-numeric value leaves 0, so the
	 * epoch instant is formatted in the default time zone and the method still returns a date
	 * string instead of throwing.
	 */
	public String formatTransDate() {
		long l = 0L;
		try {
			l = Long.parseLong(transDate);
		} catch (NumberFormatException e) {
		}
        return dateFormat.format(new Date(l));
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setAmountMoney(String amountMoney) {
		this.amountMoney = amountMoney;
	}

	public void setPostDate(String optString) {
		//This method is empty
	}

	public void setAppEmailKey(String optString) {
		//This method is empty
	}

	public void setBillId(String optString) {
		//This method is empty
	}

	public String getAmountMoney() {
		return amountMoney;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order, json then type, must match the read order in CREATOR. The type is written
	 * separately because it is not part of the JSON.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(json);
		out.writeInt(type);
	}

	public static final Parcelable.Creator<ConsumerRecord> CREATOR = new Parcelable.Creator<ConsumerRecord>() {
		public ConsumerRecord createFromParcel(Parcel in) {
			ConsumerRecord record = new ConsumerRecord(in.readString());
			record.setType(in.readInt());
			return record;
		}

		public ConsumerRecord[] newArray(int size) {
			return new ConsumerRecord[size];
		}
	};

	public int getCurrencyType() {
		return currencyType;
	}

	public ConsumerRecord() {
	}

	/**
	 * Missing keys fall back to empty strings and to currency type 0. If the text is not valid
	 * JSON, the error is logged and every field except json keeps its default.
	 */
	public ConsumerRecord(String json) {
		setJson(json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBillId(jsonObject.optString("BillId", ""));
			setAppEmailKey(jsonObject.optString("AppEmailKey", ""));
			setTransDate(jsonObject.optString("TransDate", ""));
			setPostDate(jsonObject.optString("PostDate", ""));
			setDesc(jsonObject.optString("Desc", ""));
			setCurrencyType(jsonObject.optInt("CurrencyType", 0));
			setAmountMoney(jsonObject.optString("AmountMoney", ""));
		} catch (JSONException e) {
			LogHub.errorWithCause("", e, e.getMessage());
		}
	}
}
