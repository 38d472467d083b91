/*
 * Holds one bill record as strings and fills it from a server JSON object through parseJson, which
 * returns the same instance so it can be chained after construction. Every field starts as an
 * empty string, and optString returns an empty string for a missing key, so a parsed bill has no
 * null fields. The getters only return the fields. Amount and fee are kept as text and are never
 * parsed.
 */
package app.bill;

import org.json.JSONObject;

import app.model.BaseBean;

public class BillInfo extends BaseBean<BillInfo> {
    public String billNO;
    public String orderId;
    public String billId;
    public String merchant;
    public String amount;
    public String buildDate;
    public String fee;
    public String sid;
    public String customerName;
    public String mobileNumber;
    public String merchantId;
    public String goodsName;

    public BillInfo() {
        this.billNO = "";
        this.orderId = "";
        this.billId = "";
        this.merchant = "";
        this.amount = "";
        this.buildDate = "";
        this.fee = "";
        this.sid = "";
        this.customerName = "";
        this.mobileNumber = "";
        this.merchantId = "";
        this.goodsName = "";
    }

    /**
     * Maps server keys to fields: billNO comes from "BusId" and billId from "BillNo", so getBillNo
     * returns the BusId value and getBillId returns the BillNo value. A null json leaves every
     * field as it was.
     */
    public BillInfo parseJson(JSONObject json) {
        if (json != null) {
            this.billNO = json.optString("BusId");
            this.orderId = json.optString("MerchantOrderNo");
            this.billId = json.optString("BillNo");
            this.merchant = json.optString("MerchantName");
            this.amount = json.optString("Amount");
            this.buildDate = json.optString("BillDate");
            this.fee = json.optString("Fee");
            this.sid = json.optString("Sid");
            this.customerName = json.optString("CustomerName");
            // With org.json, optString turns a JSON null into the text "null", so this check keeps
            // that literal text out of the customer name.
            if (this.customerName.equals("null")) {
                this.customerName = "";
            }

            this.mobileNumber = json.optString("Mobile");
            this.merchantId = json.optString("MerchantId");
            this.goodsName = json.optString("GoodsName");
        }

        return this;
    }


    public String getBillId() {
        return billId;
    }

    public String getBillNo() {
        return billNO;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getFee() {
        return fee;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSid() {
        return sid;
    }

    public String getAmount() {
        return amount;
    }
}
