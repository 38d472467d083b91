/*
 * Holds one transaction record read from JSON. parseJson turns a string into a JSONObject and
 * passes it to fillFrom. fillFrom reads each field with optString, replaces the literal text
 * "null" with an empty string, and turns money fields from hundredths into formatted strings. It
 * also maps the status code through the config object JiaoYiRecordActivity provides, when there is
 * one. Fields start as empty strings, so anything not parsed reads as empty through the getters,
 * and flag changes only through setFlag.
 */
package message.model.item;

import android.text.TextUtils;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;

import app.model.BaseBean;

import com.fenvetix.library.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TransRecord extends BaseBean {

  /**
   * Never touched by parsing; only setFlag changes it.
   */
  public boolean flag = false;
  public String transType = "";   //交易类型
  public String transCode = "";   //交易代码
  public String transTerm = "";   //终端号
  public String transStatus = ""; //交易状态

  public String transStatusMessage = "";      //状态名称
  public String paymentType = "";              //支付类型

  public String payerAcNo = "";
  public String payerMobile = "";
  public String payeeAcNo = "";

  public String paymentAmount = "";           //交易金额

  public String paymentTotal = "";             //支付总价
  public String transJnlNo = "";              //流水号
  public String transName = "";               //交易名称
  public String transDate = "";

  public String fee = "";
  public String payeeName = "";               //收款方姓名
  public String remark = "";

  public String payeeMobile = "";//收款方手机
  public String goodsName = "";

  public String busId = "";

  public String merchantName = "";//商户名称

  public String bankName = "";
  public String count = "";
  public String balance = "";
  public String amount = "";

  public String transStateDesription = "";//交易状态

  public String MerchantOrderNo = "";

  /**
   * Malformed JSON is printed and the record is returned with its fields unchanged.
   */
  public TransRecord parseJson(String body) {
    try {
      JSONObject obj = new JSONObject(body);
      return fillFrom(obj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return this;
  }

  public String getBalance() {
    return balance;
  }


  public String getBankName() {
    return bankName;
  }

  public String getCount() {
    return count;
  }

  public String getFee() {
    return fee;
  }

  public String getMerchantName() {
    return merchantName;
  }

  public String getMerchantOrderNo() {
    return MerchantOrderNo;
  }


  public String getPayeeAcNo() {
    return payeeAcNo;
  }

  public String getPayeeMobile() {
    return payeeMobile;
  }

  public String getPayeeName() {
    return payeeName;
  }

  public String getPayerAcNo() {
    return payerAcNo;
  }

  public String getPayerMobile() {
    return payerMobile;
  }

  public String getPaymentAmount() {
    return paymentAmount;
  }

  public String getPaymentType() {
    return paymentType;
  }

  public String getRemark() {
    return remark;
  }

  public String getTransCode() {
    return transCode;
  }

  public String getTransDate() {
    return transDate;
  }

  public String getTransJnlNo() {
    return transJnlNo;
  }

  public String getTransName() {
    return transName;
  }

  public String getTransStateDesription() {
    return transStateDesription;
  }

  public String getTransStatus() {
    return transStatus;
  }

  public String getTransStatusMessage() {
    return transStatusMessage;
  }

  public String getTransTerm() {
    return transTerm;
  }

  public String getTransType() {
    return transType;
  }

  public boolean getFlag() {
    return flag;
  }

  /**
   * optString renders a JSON null as the text "null", so this maps it back to empty; s must not be
   * null.
   */
  public final String nullToEmpty(String s) {
    return s.equals("null") ? "" : s;
  }

  /**
   * A null object leaves every field as it was and still returns this, so calls can be chained.
   */
  public TransRecord fillFrom(JSONObject obj) {

    if (null != obj) {
      transType = obj.optString("TransType");
      transType = nullToEmpty(transType);
      transTerm = obj.optString("TransTerninal");
      transTerm = nullToEmpty(transTerm);
      transCode = obj.optString("TransCode");
      transCode = nullToEmpty(transCode);
      transStatus = obj.optString("TransState");
      transStatus = nullToEmpty(transStatus);

      // With a config, the trimmed raw code becomes the lookup key and its mapped value replaces
      // it, and a key absent from the config gives an empty status. For example, a raw " 01" is
      // looked up as "01". Without a config the raw value is kept untrimmed.
      String key = transStatus;
      if (null != JiaoYiRecordActivity.getConfig()) {
        transStatus = JiaoYiRecordActivity.getConfig().optString(key.trim());
      } else {
        transStatus = key;
      }
      if (transStatus.equals("00")) {
        transStatusMessage = "";
      } else if (transStatus.equals("03")) {
        transStatusMessage = "";
      } else {
        transStatusMessage = "";
        if (transCode.equals("")) {
          transStatusMessage = "";
        }
      }
      // TransStateDesc is read separately from TransState and is not mapped through the config.
      transStateDesription = obj.optString("TransStateDesc");
      transStateDesription = nullToEmpty(transStateDesription);

      paymentType = obj.optString("PaymentType");
      paymentType = nullToEmpty(paymentType);
      payerAcNo = obj.optString("");
      payerAcNo = nullToEmpty(payerAcNo);
      payerMobile = obj.optString("PayerMobile");
      payerMobile = nullToEmpty(payerMobile);
      payeeAcNo = obj.optString("");
      payeeAcNo = nullToEmpty(payeeAcNo);
      paymentAmount = obj.optString("PaymentAmount");
      paymentAmount = nullToEmpty(paymentAmount);
      // Amounts arrive in hundredths, so "100" becomes 1.0 before formatting. Text that isn't a
      // number makes parseDouble throw NumberFormatException, which the JSONException handler in
      // parseJson does not catch.
      if (!TextUtils.isEmpty(paymentAmount)) {
        paymentAmount = formatAmount(Double.parseDouble(paymentAmount) * 0.01);
      }
      paymentTotal = obj.optString("PaymentTotal");
      paymentTotal = nullToEmpty(paymentTotal);
      if (!TextUtils.isEmpty(paymentTotal)) {
        paymentTotal = formatAmount(Double.parseDouble(paymentTotal) * 0.01);
      }
      transJnlNo = obj.optString("");
      transJnlNo = nullToEmpty(transJnlNo);
      transName = obj.optString("TransName");
      transName = nullToEmpty(transName);
      // TransDate is kept as the server's text, and no date parsing happens here.
      transDate = obj.optString("TransDate");
      transDate = nullToEmpty(transDate);
      fee = obj.optString("");
      fee = nullToEmpty(fee);
      if (!TextUtils.isEmpty(fee)) {
        fee = formatAmount(Double.parseDouble(fee) * 0.01);
      }
      payeeName = obj.optString("PayeeName");
      payeeName = nullToEmpty(payeeName);
      remark = obj.optString("Remark");
      remark = nullToEmpty(remark);
      payeeMobile = obj.optString("PayeeMobile");
      payeeMobile = nullToEmpty(payeeMobile);

      busId = obj.optString("BusId");
      busId = nullToEmpty(busId);

      merchantName = obj.optString("MerchantName");
      merchantName = nullToEmpty(merchantName);

      bankName = obj.optString("BankName");
      bankName = nullToEmpty(bankName);

      count = obj.optString("Count");
      count = nullToEmpty(count);

      balance = obj.optString("Balance");
      balance = nullToEmpty(balance);
      if (!TextUtils.isEmpty(balance)) {
        // Balance and Amount follow the same hundredths conversion as PaymentAmount.
        balance = formatAmount(Double.parseDouble(balance) * 0.01);
      }

      amount = obj.optString("Amount");
      amount = nullToEmpty(amount);
      if (!TextUtils.isEmpty(amount)) {
        amount = formatAmount(Double.parseDouble(amount) * 0.01);
      }
      MerchantOrderNo = obj.optString("MerchantOrderNo");
      MerchantOrderNo = nullToEmpty(MerchantOrderNo);

    }
    return this;
  }

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public String getAmount() {
    return amount;
  }


  /**
   * Zero, negative zero included, returns "0.00" directly; any other value goes to
   * ToastUtil.formatMoney as Java's default double text, so 1.0 is passed as "1.0".
   */
  public String formatAmount(double amount) {
    if (amount == 0) {
      return "0.00";
    } else {
      return ToastUtil.formatMoney(amount + "");
    }
  }
}
