/*
 * Receives the transfer-bill reply, stores its BillId on the fragment and then opens the cashier
 * through submitTransfer.
 */
package app.payment.qrcode;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

public class TransferCallback extends MtsRequestCallback {

    public final ScanOtherResultFragment owner;

    public TransferCallback(ScanOtherResultFragment fragment, FragmentActivity activity) {
        super(activity);
        owner = fragment;
    }

    @Override public void onResponseHook(MTSResponse response, HttpResponse rsp) {
        owner.billId = response.data.optString("BillId");
        owner.submitTransfer();
    }

    /**
     * The failure hook does nothing, so billId stays empty and the next pay tap sends the bill
     * request again.
     */
    @Override public void onFailureHook(boolean requestSuccess, MTSResponse response, HttpResponse rsp, Throwable error) {
    }
}
