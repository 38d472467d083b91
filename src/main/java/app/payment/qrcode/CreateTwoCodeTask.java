/*
 * Requests a QR code for the fragment's bill when the fragment's bottom layout is INVISIBLE. The
 * request sends BusId plus fields chosen by the bill's business code, and the reply goes to
 * AvatarCallback, which stores and saves the image. In any other visibility state the task only
 * marks the image as saved.
 */
package app.payment.qrcode;

import android.view.View;

import app.bill.BillInfo;
import app.http.RequestParams;

import app.http.HttpClient;

import java.util.Map;

//创建二维码任务
public class CreateTwoCodeTask implements Runnable {

  public final ScanBillResultFragment fragment;

  public CreateTwoCodeTask(ScanBillResultFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Both VISIBLE and GONE fall through to the else branch.
    if (fragment.bottomLayout.getVisibility() == View.INVISIBLE) {
      BillInfo bill = fragment.bill;
      if (bill != null) {
        AvatarCallback cb = new AvatarCallback(fragment);
        RequestParams params = new RequestParams((Map) null);
        params.putString("BusId", bill.getBillNo());

        // Codes are compared after trimming, and any other code sends BusId alone; BusId itself
        // carries the untrimmed value.
        if (bill.getBillNo().trim().equals("M50005")) {
          params.putString("MerchantOrderNo", bill.getOrderId());
          params.putString("BillNo", bill.getBillId());
          params.putString("MerchantName", bill.getMerchant());
          params.putString("BillAmount", bill.getAmount());
          params.putString("BillDate", bill.getBuildDate());
        } else if (bill.getBillNo().trim().equals("M00000")) {
          params.putString("CustomerName", bill.getCustomerName());
          params.putString("Mobile", bill.getMobileNumber());
        } else if (bill.getBillNo().trim().equals("M00001")) {
          params.putString("MerchantId", bill.getMerchantId());
          params.putString("MerchantOrderNo", bill.getOrderId());
        }

        HttpClient.create("pay/createTwowcode.do")
                .setParams(params)
                .setCallback(cb)
                .execute();
      }
    } else {
      fragment.imageSaved = true;
    }
  }


}
