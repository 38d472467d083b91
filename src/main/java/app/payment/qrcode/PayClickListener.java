/*
 * Handles the pay click: without a bill id it sets resultReady and asks the fragment to fetch one,
 * and with an id it reports the bill result at once.
 */
package app.payment.qrcode;

import android.view.View;

import app.util2.StringUtils2;

public class PayClickListener implements View.OnClickListener {

    public final ScanBillResultFragment fragment;

    public PayClickListener(ScanBillResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils2.isEmpty(fragment.billId)) {
            fragment.resultReady = true;
            fragment.requestBillId();
        } else {
            ScanBillResultFragment.reportBillResult(fragment);
        }
    }
}
