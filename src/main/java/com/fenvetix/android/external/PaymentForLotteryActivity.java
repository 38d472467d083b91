package com.fenvetix.android.external;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.library.util.ToastUtil;
import com.ralrolor.safelottery.base.LklBuyLotteryHelper;
import com.ralrolor.safelottery.bean.LklBuyLotteryBean;
import com.ralrolor.safelottery.parser.ErrorParser;
import com.ralrolor.safelottery.util.GetString;
import com.ralrolor.safelottery.util.HttpProxy;
import com.ralrolor.safelottery.util.LotteryUtil;

/**
 * The wallet's payment for a lottery purchase, started by the lottery screens for request code
 * 1000: it shows the order ("lotteryParams") and, on paying, sends the purchase
 * ("LklBuyLotteryBean", built by LklBuyLotteryHelper) to the lottery server; an accepted purchase
 * returns RESULT_OK.
 */
public class PaymentForLotteryActivity extends Activity implements View.OnClickListener {

    LklBuyLotteryBean buyBean;
    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_for_lottery);
        Bundle params = getIntent().getBundleExtra("lotteryParams");
        buyBean = (LklBuyLotteryBean) getIntent().getSerializableExtra("LklBuyLotteryBean");
        ((TextView) findViewById(R.id.payment_lottery_name)).setText(params.getString("lotteryName"));
        ((TextView) findViewById(R.id.payment_lottery_issue)).setText(params.getString("issue"));
        ((TextView) findViewById(R.id.payment_lottery_bets)).setText(params.getString("betNumSum") + " " + params.getString("multiple")
                + " " + getString(R.string.payment_lottery_pursue, params.getString("pursue")));
        ((TextView) findViewById(R.id.payment_lottery_amount)).setText(getString(R.string.payment_lottery_amount, params.getString("totalMoney")));
        payButton = (Button) findViewById(R.id.payment_lottery_pay);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (buyBean.lsh == null) {
            buyBean.lsh = Utils.nextSeries();
        }
        // Stays null for a purchase that LklBuyLotteryHelper does not build.
        byte[] request = LklBuyLotteryHelper.buildBuyRequest("", buyBean);
        if (request == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        payButton.setEnabled(false);
        new PayTask().execute(request);
    }

    /** Sends the purchase to the lottery server; 3000 is its refusal, with the reason. */
    class PayTask extends AsyncTask<byte[], Void, byte[]> {
        @Override
        protected byte[] doInBackground(byte[]... request) {
            return new HttpProxy(GetString.propertyValue).post(request[0]);
        }

        @Override
        protected void onPostExecute(byte[] answer) {
            payButton.setEnabled(true);
            if (answer == null) {
                ToastUtil.showToast(PaymentForLotteryActivity.this, getString(R.string.payment_lottery_failed));
            } else if (LotteryUtil.readShort(answer, 0) == 3000) {
                String reason;
                try {
                    reason = ErrorParser.parseError(answer);
                } catch (Exception e) {
                    reason = getString(R.string.payment_lottery_failed);
                }
                ToastUtil.showToast(PaymentForLotteryActivity.this, reason);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
