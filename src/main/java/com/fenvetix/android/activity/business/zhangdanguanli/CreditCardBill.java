/*
 * Models one credit-card statement parsed from a JSON object: card and bank identity, the billing
 * cycle and due date as Calendar values, and RMB and USD amounts kept as strings. Date fields
 * arrive as millisecond strings and go through parseDate, while the two USD setters turn an empty
 * value into "0.00". Parceling carries only the raw JSON and the id inside a Bundle, and the
 * Creator reparses that JSON. So consumerRecords, and any field set after construction other than
 * id, are not carried across.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.log.LogHub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardBill implements Parcelable {

	/**
	 * Not read from the JSON. It is set through setId and carried through the parcel beside the
	 * JSON.
	 */
	public int id;
	public String json;// 原始数据
	public String appEmailKey;// 1、APP_EMAILKEY
	public String billId;// 2、BillId
	public Calendar billDate; 	// 3、账单周期中的最后一天
	public Calendar billStartDate;	//  4、账单周期中的第一天
	public String nameOnCard; // 5、客户姓名
	public Calendar paymentDueDate;   // 6、到期日(最后还款日期）
	public String newBalance;   // 7、本期应还金额(人民币)
	public String usdNewBalance;  // 8、美元本期应还金额(美元)
	public String minPayment;  // 9、该账单的最低还款额(人民币 minimum payment due 缩写MPD)
	public String usdMinPayment;  //10、该账单的最低还款额(美元)
	public String newCharges;   //11、本期消费金额
	public String mailSender; 	//12、信用卡邮件账单的邮件发送者
	public String bankId; // 13、银行标志
	public String cardNo; // 信用卡尾号
	public String bankName;// 15、银行名称
	/**
	 * Transaction records of this statement. They are not part of the JSON parsed here nor of the
	 * parcel; they start empty and are filled only through setConsumerRecords.
	 */
	public ArrayList<ConsumerRecord> consumerRecords = new ArrayList<ConsumerRecord>();


	public ArrayList<ConsumerRecord> getConsumerRecords() {
		return consumerRecords;
	}

	public void setConsumerRecords(ArrayList<ConsumerRecord> consumerRecords) {
		this.consumerRecords = consumerRecords;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public Calendar getBillDate() {
		return billDate;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setBillStartDate(String dateStr) {
		this.billStartDate = parseDate(dateStr);
	}

	public String getAppEmailKey() {
		return appEmailKey;
	}


	public String getNewCharges() {
		return newCharges;
	}

	public int getId() {
		return id;
	}

	public void setMailSender(String mailSender) {
		this.mailSender = mailSender;
	}

	public void setMinPayment(String minPayment) {
		this.minPayment = minPayment;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public String getNewBalance() {
		return newBalance;
	}

	public void setPaymentDueDate(String dateStr) {
		this.paymentDueDate = parseDate(dateStr);
	}

	public Calendar getPaymentDueDate() {
		return paymentDueDate;
	}

	public void setUsdNewBalance(String usdNewBalance) {
		// Only the exact empty string becomes "0.00", and that is what optString returns for a
		// missing key. Any other text is stored as given.
		this.usdNewBalance = "".equals(usdNewBalance) ? "0.00" : usdNewBalance;
	}

	public String getUsdMinPayment() {
		return usdMinPayment;
	}

	public String getUsdNewBalance() {
		return usdNewBalance;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The keys "json" and "id" must stay identical to the ones read in CREATOR.
	 */
	public void writeToParcel(Parcel out, int flags) {
		Bundle data = new Bundle();
		data.putString("json", json);
		data.putInt("id", id);
		out.writeBundle(data);
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBillDate(String billDate) {
		this.billDate = parseDate(billDate);
	}

	public Calendar getBillStartDate() {
		return billStartDate;
	}

	public void setNewCharges(String newCharges) {
		this.newCharges = newCharges;
	}

	public void setAppEmailKey(String appEmailKey) {
		this.appEmailKey = appEmailKey;
	}

	public String getJson() {
		return json;
	}

	public String getMailSender() {
		return mailSender;
	}

	public String getMinPayment() {
		return minPayment;
	}

	public void setNewBalance(String newBalance) {
		this.newBalance = newBalance;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setUsdMinPayment(String usdMinPayment) {
		this.usdMinPayment = "".equals(usdMinPayment) ? "0.00" : usdMinPayment;
	}

	public static final Creator<CreditCardBill> CREATOR = new Creator<CreditCardBill>() {
		public CreditCardBill createFromParcel(Parcel in) {
			Bundle data = in.readBundle();
			CreditCardBill creditCardBill = new CreditCardBill(data.getString("json"));
			creditCardBill.setId(data.getInt("id"));
			return creditCardBill;
		}

		public CreditCardBill[] newArray(int size) {
			return new CreditCardBill[size];
		}
	};

	public CreditCardBill() {
		//This  method is empty
	}

	/**
	 * Keys are read with optString without a default, so a missing key becomes an empty string;
	 * for dates that means the epoch instant via parseDate. If the text is not a valid JSON
	 * object, the exception is logged and every field except json stays null, including the three
	 * Calendar fields.
	 */
	public CreditCardBill(String json) {
		this.json = json;
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBillId(jsonObject.optString("BillId"));
			setAppEmailKey(jsonObject.optString("AppEmailKey"));
			setBillStartDate(jsonObject.optString("BillStartDate"));
			setBillDate(jsonObject.optString("BillDate"));
			setNameOnCard(jsonObject.optString("NameOnCard"));
			setPaymentDueDate(jsonObject.optString("PaymentDueDate"));
			setNewBalance(jsonObject.optString("NewBalance"));
			setUsdNewBalance(jsonObject.optString("USDNewBalance"));
			setMinPayment(jsonObject.optString("MinPayment"));
			setUsdMinPayment(jsonObject.optString("USDMinPayment"));
			setCardNo(jsonObject.optString("CardNo"));
			setMailSender(jsonObject.optString("MailSender"));
			setBankId(jsonObject.optString("BankId"));
			setBankName(jsonObject.optString("BankName"));
			setNewCharges(jsonObject.optString("NewCharges"));
		} catch (JSONException e) {
			LogHub.errorWithCause("", e, e.getMessage());
		}
	}

	/**
	 * Reads the string as epoch milliseconds into a Calendar using the default time zone and
	 * locale. An empty or non-numeric string is logged and falls back to 0, so the result is the
	 * epoch instant rather than null. Each call returns a new Calendar.
	 */
	public final Calendar parseDate(String dateStr) {
		long l = 0L;
		try {
			l = Long.parseLong(dateStr);
		} catch (NumberFormatException e) {
			LogHub.errorWithCause("", e, e.getMessage());
		}
		Calendar instance = Calendar.getInstance();
		instance.setTime(new Date(l));
		return instance;
	}
}
