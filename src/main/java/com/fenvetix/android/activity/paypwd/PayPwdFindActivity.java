package com.fenvetix.android.activity.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;

import java.util.Map;

/**
 * 找回支付密码: the user answers the security question handed in as a PayPwdQuestion extra; a
 * right answer goes on to the SMS check, which leads to setting a new password.
 */
public class PayPwdFindActivity extends BaseActivity {

    public PayPwdQuestion question;
    public EditText answerEdit;
    public Button nextButton;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_pay_pwd_question);
        getToolbar().setTitle(R.string.plat_password_security_find_pay_pwd_title);
        question = getIntent().<PayPwdQuestion>getParcelableExtra(PayPwdQuestion.class.getName());
        TextView questionText = (TextView) findViewById(R.id.id_question);
        questionText.setText(question == null ? "" : question.content);
        answerEdit = (EditText) findViewById(R.id.id_answer);
        answerEdit.setHint(R.string.plat_password_security_prompt1);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View v) {
        if (v != nextButton || question == null) {
            return;
        }
        String answer = answerEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(answer)) {
            ToastUtil.show(R.string.plat_password_security_prompt4);
            return;
        }
        RequestParams params = new RequestParams((Map) null);
        params.putString("QuestionId", question.id);
        params.putString("Answer", answer);
        HttpClient.post("setting/checkPayPwdQuestion.do").setParams(params).setCallback(requestCallback).execute();
    }

    public MtsRequestCallback requestCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            PayPwdFindActivity.this.startActivity(new Intent(PayPwdFindActivity.this, PayPwdMessageValidActivity.class));
            PayPwdFindActivity.this.finish();
        }
    };
}
