/*
 * Holds one transaction's detail record and fills it from a JSON string or object, reading each
 * key into a string field. Every text value passes through nullToEmpty, so a literal "null"
 * becomes empty. Before a status label is chosen, the state code is remapped through the table
 * from JiaoYiRecordActivity.getConfig(). Amount-like fields arrive as whole numbers, are divided
 * by 100 and are formatted. Both parse methods return this, so calls can be chained.
 */
package com.fenvetix.android.bll.business.jiaoyixiangqing;

import android.text.TextUtils;

import com.fenvetix.android.activity.business.jiaoyijilu.JiaoYiRecordActivity;
import com.fenvetix.android.datadefine.BaseBean;
import com.fenvetix.cswiper5.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoYiDetailBean extends BaseBean {
    /**
     * Parsing never sets this flag; it stays false unless code outside this class changes it.
     */
    public boolean selected = false;
    public String transType = "";
    public String transCode = "";
    public String transTerminal = "";
    public String transState = "";
    public String statusText = "";
    public String paymentType = "";
    public String payerAccountNo = "";
    public String payerMobile = "";
    public String payeeAccountNo = "";
    public String paymentAmount = "";
    private String paymentTotal = "";
    public String transJournalNo = "";
    public String transName = "";
    public String transDate = "";
    public String fee = "";
    public String payeeName = "";
    public String remark = "";
    public String payeeMobile = "";
    private String reserved = "";
    private String busId = "";
    public String merchantName = "";
    public String bankName = "";
    public String count = "";
    public String balance = "";
    public String amount = "";
    public String transStateDesc = "";

    /**
     * Delegates to fillFromJson. If the text is not valid JSON, the stack trace is printed and
     * this is returned with its fields unchanged, so a bean from a failed parse still holds its
     * empty-string defaults.
     */
    public final JiaoYiDetailBean parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            return fillFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();

            return this;
        }
    }


    /**
     * A null object leaves every field as it is. optString gives "" for a missing key, so no field
     * becomes null.
     */
    public final JiaoYiDetailBean fillFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {

            this.transType = jsonObject.optString("TransType");
            this.transType = nullToEmpty(this.transType);
            this.transTerminal = jsonObject.optString("TransTerninal");
            this.transTerminal = nullToEmpty(this.transTerminal);
            this.transCode = jsonObject.optString("TransCode");
            this.transCode = nullToEmpty(this.transCode);
            this.transState = jsonObject.optString("TransState");
            this.transState = nullToEmpty(this.transState);
            // Keeps the raw code, because transState is overwritten with the mapped value just
            // below.
            String section = this.transState;


            // 通过交易状态映射表转换状态码
            JSONObject mData = JiaoYiRecordActivity.getConfig();
            // With a table, the trimmed raw code is looked up, and a code absent from the table
            // yields "". Without a table, the raw code is kept untrimmed.
            if (mData != null)
                this.transState = mData.optString(section.trim());
            else
                this.transState = section;

            // Only a mapped "00" is success and "03" failure. Any other value, including "", gets
            // the accepted label; for example "01" gives 已受理.
            if (this.transState.equals("00"))
                this.statusText = "交易成功";
            else if (this.transState.equals("03"))
                this.statusText = "交易失败";
            else {
                this.statusText = "已受理";
// Only in the accepted branch, code U01 swaps in the repayment wording of the label.
if(this.transCode.equals("U01"))
	this.statusText = "还款已受理";
            }
            this.transStateDesc = jsonObject.optString("TransStateDesc");
            this.transStateDesc = nullToEmpty(this.transStateDesc);
            this.paymentType = jsonObject.optString("PaymentType");
            this.paymentType = nullToEmpty(this.paymentType);
            this.payerAccountNo = jsonObject.optString("PayerAcNo");
            this.payerAccountNo = nullToEmpty(this.payerAccountNo);
            this.payerMobile = jsonObject.optString("PayerMobile");
            this.payerMobile = nullToEmpty(this.payerMobile);
            this.payeeAccountNo = jsonObject.optString("PayeeAcNo");
            this.payeeAccountNo = nullToEmpty(this.payeeAccountNo);
            this.paymentAmount = jsonObject.optString("PaymentAmount");
            this.paymentAmount = nullToEmpty(this.paymentAmount);
            // Values come as whole numbers: "12345" becomes 123.45 before formatting, and "0"
            // gives "0.00". An empty value stays empty, and a non-numeric one makes parseDouble
            // throw NumberFormatException, which neither parse method catches.
            if (!TextUtils.isEmpty(this.paymentAmount))
                this.paymentAmount = formatAmount(Double.parseDouble(this.paymentAmount) * 0.01D);
            this.paymentTotal = jsonObject.optString("PaymentTotal");
            this.paymentTotal = nullToEmpty(this.paymentTotal);
            // Same divide-by-100 formatting as paymentAmount.
            if (!TextUtils.isEmpty(this.paymentTotal))
                this.paymentTotal = formatAmount(Double.parseDouble(this.paymentTotal) * 0.01D);
            this.transJournalNo = jsonObject.optString("TransJnlNo");
            this.transJournalNo = nullToEmpty(this.transJournalNo);
            this.transName = jsonObject.optString("TransName");
            this.transName = nullToEmpty(this.transName);
            this.transDate = jsonObject.optString("TransDate");
            this.transDate = nullToEmpty(this.transDate);
            this.fee = jsonObject.optString("Fee");
            this.fee = nullToEmpty(this.fee);
            // The fee, and below it the balance and amount, use the same divide-by-100 formatting.
            if (!TextUtils.isEmpty(this.fee))
                this.fee = formatAmount(Double.parseDouble(this.fee) * 0.01D);
            this.payeeName = jsonObject.optString("PayeeName");
            this.payeeName = nullToEmpty(this.payeeName);
            this.remark = jsonObject.optString("Remark");
            this.remark = nullToEmpty(this.remark);
            this.payeeMobile = jsonObject.optString("PayeeMobile");
            this.payeeMobile = nullToEmpty(this.payeeMobile);
            this.busId = jsonObject.optString("BusId");
            this.busId = nullToEmpty(this.busId);
            this.merchantName = jsonObject.optString("MerchantName");
            this.merchantName = nullToEmpty(this.merchantName);
            this.bankName = jsonObject.optString("BankName");
            this.bankName = nullToEmpty(this.bankName);
            // Count is kept as the raw string, with no numeric conversion.
            this.count = jsonObject.optString("Count");
            this.count = nullToEmpty(this.count);
            this.balance = jsonObject.optString("Balance");
            this.balance = nullToEmpty(this.balance);
            if (!TextUtils.isEmpty(this.balance))
                this.balance = formatAmount(Double.parseDouble(this.balance) * 0.01D);
            this.amount = jsonObject.optString("Amount");
            this.amount = nullToEmpty(this.amount);
            if (!TextUtils.isEmpty(this.amount))
                this.amount = formatAmount(Double.parseDouble(this.amount) * 0.01D);
        }
        return this;
    }

    /**
     * Turns the text "null", which optString returns for a JSON null value, into "". s must be
     * non-null, which optString ensures here.
     */
    private static String nullToEmpty(String s) {
        if (s.equals("null"))
            s = "";
        return s;
    }

    /**
     * Zero is special-cased to "0.00". Other values go through String.valueOf, so 123.45 reaches
     * formatMoney as "123.45". Values of 10000000 or more, or below 0.001, arrive in exponent form
     * such as "1.0E7".
     */
    private static String formatAmount(double amount) {
        return amount == 0.0D ? "0.00" : StringUtil.formatMoney(String.valueOf(amount));
    }
}
