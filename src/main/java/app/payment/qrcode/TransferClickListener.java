/*
 * Pay-button handler for the transfer page. It checks that an amount was entered, then either
 * requests a new transfer bill or reuses the bill id already held.
 */
package app.payment.qrcode;

import android.text.TextUtils;
import android.view.View;

import app.http.HttpClient;
import app.util2.StringUtils2;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;

import java.util.Map;

public class TransferClickListener implements View.OnClickListener {
    public final ScanOtherResultFragment owner;

    public TransferClickListener(ScanOtherResultFragment fragment) {
        owner = fragment;
    }

    @Override public void onClick(View v) {
        String amount = owner.amountInput.getText().toString();
        // An empty amount shows a prompt. A missing bill returns silently.
        if (StringUtils2.isEmpty(amount) || owner.bill == null) {
            if (StringUtils2.isEmpty(amount)) ToastUtil.show((CharSequence) "请输入付款金额");
            return;
        }

        // Without a bill id, the server first creates a transfer bill for the payee's mobile
        // number and the amount, and TransferCallback then opens the cashier. A held id skips that
        // request.
        if (TextUtils.isEmpty(owner.billId)) {
            String phone = owner.bill.getMobileNumber();
            TransferCallback callback = new TransferCallback(owner, owner.getActivity());
            RequestParams param = StringUtils2.newParams((Map) null, "PayeeMobile", phone, "Amount", amount);
            // Remark is always sent, as an empty string.
            param.putString("Remark", "");
            HttpClient.request("transfer/matrixTransferBill.do").params(param).callback(callback).execute();
        } else {
            owner.submitTransfer();
        }
    }
}
