/*
 * Handles the server reply to a scanned payment request. A successful reply with data is parsed
 * into a BillInfo, tagged with a type taken from the bill number, and passed to
 * ScanResultActivity, which is started for a result with request code 10000. A reply without data
 * does nothing. A failure is shown through TwoDimenScanActivity.showScanError, posted to the
 * activity's handler.
 */
package app.scan.result;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.scan.ScanResultActivity;
import com.fenvetix.android.activity.business.scan.twodimencode.TwoDimenScanActivity;
import com.fenvetix.android.net.MTSResponse;

import app.bill.BillInfo;
import app.http.HttpResponse;
import app.net.MtsRequestCallback;

import org.json.JSONObject;

public class ScanPayRequestCallback extends MtsRequestCallback {

    public final TwoDimenScanActivity activity;

    /**
     * scanActivity receives the navigation and the error display; fragmentActivity goes to the
     * base callback.
     */
    public ScanPayRequestCallback(TwoDimenScanActivity scanActivity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = scanActivity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject json = response.data;
        if (json != null) {
            BillInfo billInfo = new BillInfo();
            billInfo.parseJson(json);
            Bundle b = new Bundle();
            // Bill numbers "M50005" and "M00001" become PAY_BILL, and "M00000" becomes
            // PAY_SOMEBODY. Any other number leaves "type" unset, so the receiving screen must
            // cope without it.
            if (billInfo.getBillNo().trim().equals("M50005") || billInfo.getBillNo().trim().equals("M00001")) {
                b.putString("type", "PAY_BILL");
            } else if (billInfo.getBillNo().trim().equals("M00000")) {
                b.putString("type", "PAY_SOMEBODY");
            }
            b.putSerializable("data", billInfo);
            Intent i = new Intent();
            // The bill and its type travel together as one nested Bundle under the "data" extra.
            i.putExtra("data", b);
            i.setClass(activity, ScanResultActivity.class);
            activity.startActivityForResult(i, 10000);
        }
    }

    @Override
    public void onFailureHook(final boolean isMtsError, final MTSResponse response, final HttpResponse httpResponse, final Throwable t) {
        // Posting to the activity's handler runs the error display on that handler's thread,
        // whichever thread delivered the failure.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // A server-side error shows the response message; a transport failure shows the
                // throwable's message.
                TwoDimenScanActivity.showScanError(activity,
                        isMtsError ? response.message : t.getMessage());
            }
        });
    }

    @Override
    public String getTitle() {
        return "正在识别，处理中";
    }
}
