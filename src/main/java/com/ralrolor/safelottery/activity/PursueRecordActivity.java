package com.ralrolor.safelottery.activity;

import android.os.Bundle;

/**
 * 追号记录: the bet record list of the user's pursued schemes (buy method 8), all lotteries.
 */
public class PursueRecordActivity extends BetRecordActivity {

    /** Buy method of pursued bets, as the scheme screen labels it (追号). */
    static final int BUY_METHOD_PURSUE = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", "000");
        bundle.putInt("buy_method", BUY_METHOD_PURSUE);
        getIntent().putExtra("bundle", bundle);
        super.onCreate(savedInstanceState);
    }
}
