package com.fenvetix.android.activity.business.yuechaxun;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.library.util.ToastUtil;

import app.balance.query.BalanceQueryCallback;
import app.http.HttpClient;
import app.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额查询: the card number and the holder's name go to the balance query; BalanceQueryCallback
 * opens the result screen, or clears the form and shows the error line.
 */
public class YuEChaXunActivity extends BaseActivity {

    public EditText cardNoInput;
    public EditText nameInput;
    public View errorView;
    /** Whether the result also toasts that the card read has finished. */
    public boolean showToast;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yuechaxun);
        getToolbar().setTitle(R.string.yu_e_cha_xun_title);
        cardNoInput = (EditText) findViewById(R.id.yuechaxun_card_no);
        nameInput = (EditText) findViewById(R.id.yuechaxun_name);
        errorView = findViewById(R.id.yuechaxun_error);
        findViewById(R.id.yuechaxun_query).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() != R.id.yuechaxun_query) {
            return;
        }
        String cardNo = cardNoInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(name)) {
            ToastUtil.show(getString(R.string.yu_e_cha_xun_input_hint));
            return;
        }
        errorView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("Pan", cardNo);
        params.put("CustomerName", name);
        HttpClient.post("common/queryBalance.do").params(new RequestParams(params))
                .callback(new BalanceQueryCallback(this, this)).execute();
    }
}
