/*
 * Sends the scan-and-pay requests: verifying a scanned code or a URL, creating a code for a bill,
 * confirming a bill payment, and paying a person or a merchant. Each method fills a
 * BusinessRequestParams, sets the action path and calls prepareAndExecute. The request is
 * therefore sent at once, and its response goes to the given handler rather than being returned.
 */
package com.fenvetix.android.bll.business.scan;

import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.http.BusinessRequestParams;
import com.fenvetix.platform.http.BusinessResponseHandler;

public class ScanResultHttpRequest {

    /**
     * 检验二维码的有效性
     */
    public static void verifyTwoDimensionCode(String TwoDimensionCode, String sign, String version, BusinessResponseHandler handler) {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // Code, signature and version are passed through as given; nothing here computes or checks
        // the signature.
        requestParams.put("TwoDimensionCode", TwoDimensionCode);
        requestParams.put("Sign", sign);
        requestParams.put("Version", version);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("pay/verifyTwowcode.do", requestParams);
        request.prepareAndExecute(handler);
    }

    /**
     * 检测url是否合法
     */
    public static void checkUrl(String url, BusinessResponseHandler handler) {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        requestParams.put("Url", url);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("pay/checkUrl.do", requestParams);
        request.prepareAndExecute(handler);
    }

    /**
     * 按业务类型生成二维码
     */
    public static void createTwoDimensionCode(ScanResultBillBean billFromFenvetix, BusinessResponseHandler handler) {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // busId must be non-null because it is trimmed. The trimmed value selects the extra
        // fields, but the untrimmed value is what gets sent.
        requestParams.put("BusId", billFromFenvetix.busId);
        // Each known busId adds its own fields; for example M00000 sends BusId, CustomerName and
        // Mobile only. An unknown busId sends BusId alone.
        if (billFromFenvetix.busId.trim().equals("M50005")) {
            requestParams.put("MerchantOrderNo", billFromFenvetix.merchantOrderNo);
            requestParams.put("BillNo", billFromFenvetix.billNo);
            requestParams.put("MerchantName", billFromFenvetix.merchantName);
            requestParams.put("BillAmount", billFromFenvetix.billAmount);
            requestParams.put("BillDate", billFromFenvetix.billDate);
        } else if (billFromFenvetix.busId.trim().equals("M00000")) {
            requestParams.put("CustomerName", billFromFenvetix.customerName);
            requestParams.put("Mobile", billFromFenvetix.mobile);
        } else if (billFromFenvetix.busId.trim().equals("M00001")) {
            requestParams.put("MerchantId", billFromFenvetix.merchantId);
            requestParams.put("MerchantOrderNo", billFromFenvetix.merchantOrderNo);
        }

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("pay/createTwowcode.do", requestParams);
        request.prepareAndExecute(handler);
    }

    /*
     * 账单支付确认
     */
    public static void billPayConfirm(ScanResultBillBean billFromFenvetix, BusinessResponseHandler handler) {

        BusinessRequestParams requestParams = new BusinessRequestParams();
        // All bill fields are sent whatever the busId, including Fee and SrcSid, which code
        // creation never sends.
        requestParams.put("BusId", billFromFenvetix.busId);
        requestParams.put("MerchantOrderNo", billFromFenvetix.merchantOrderNo);
        requestParams.put("BillNo", billFromFenvetix.billNo);
        requestParams.put("MerchantName", billFromFenvetix.merchantName);
        requestParams.put("BillAmount", billFromFenvetix.billAmount);
        requestParams.put("BillDate", billFromFenvetix.billDate);
        requestParams.put("Fee", billFromFenvetix.fee);
        requestParams.put("SrcSid", billFromFenvetix.srcSid);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("pay/billPayConfirm.do", requestParams);
        request.prepareAndExecute(handler);

    }


    /**
     * 给个人的转账
     */
    public static void matrixTransferBill(String payeeMobile, String amount, String remark, BusinessResponseHandler handler) {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        requestParams.put("PayeeMobile", payeeMobile);
        // Amount is sent exactly as the caller formats it; nothing here converts units.
        requestParams.put("Amount", amount);
        requestParams.put("Remark", remark);

        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("transfer/matrixTransferBill.do", requestParams);
        request.prepareAndExecute(handler);
    }

    /*
	 * 给商家的转账
	 */
    public static void cashierPayConfirm(String merchantOrderNo, String merchantId, BusinessResponseHandler handler) {
        BusinessRequestParams requestParams = new BusinessRequestParams();
        // Only the order number and merchant id go out; this request carries no amount.
        requestParams.put("MerchantOrderNo", merchantOrderNo);
        requestParams.put("MerchantId", merchantId);
        BusinessRequest request = new BusinessRequest();
        request.setActionAndParams("cashier/cashierPayConfirm.do", requestParams);
        request.prepareAndExecute(handler);
    }

}
