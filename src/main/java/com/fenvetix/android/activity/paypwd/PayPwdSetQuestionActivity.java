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

import app.config2.AppManager;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.net.MtsRequestCallback;
import app.paypwd.PayPwdHelper;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 设置密保问题: the question is picked from the server's list (PayPwdQuestionListActivity) and
 * answered. Opened with "Find" under this class's name, it goes on to finding the pay password.
 */
public class PayPwdSetQuestionActivity extends BaseActivity {

    public ArrayList<PayPwdQuestion> questions = new ArrayList<PayPwdQuestion>();
    public PayPwdQuestion selectedQuestion;
    public TextView questionText;
    public EditText answerEdit;
    public Button nextButton;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_pay_pwd_question);
        getToolbar().setTitle(R.string.plat_password_security_prompt3);
        questionText = (TextView) findViewById(R.id.id_question);
        questionText.setText(R.string.plat_password_security_prompt0);
        questionText.setOnClickListener(this);
        answerEdit = (EditText) findViewById(R.id.id_answer);
        answerEdit.setHint(R.string.plat_password_security_prompt4);
        nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_confirm);
        nextButton.setOnClickListener(this);
        HttpClient.post("questionListQry.do?_t=json").setCallback(listCallback).execute();
    }

    @Override
    public void onViewClick(View v) {
        if (v == questionText && !questions.isEmpty()) {
            Intent intent = new Intent(this, PayPwdQuestionListActivity.class);
            intent.putExtra(PayPwdQuestion.class.getName(), selectedQuestion);
            intent.putParcelableArrayListExtra("KEY_QUESTION_LIST", questions);
            startActivityForResult(intent, 1);
        } else if (v == nextButton) {
            String answer = answerEdit.getText().toString().trim();
            if (selectedQuestion == null) {
                ToastUtil.show(R.string.plat_password_security_prompt0);
            } else if (StringUtils2.isEmpty(answer)) {
                ToastUtil.show(R.string.plat_password_security_prompt4);
            } else {
                RequestParams params = new RequestParams((Map) null);
                params.putString("QuestionId", selectedQuestion.id);
                params.putString("Answer", answer);
                HttpClient.post("setting/setPayPwdQuestion.do").setParams(params).setCallback(setCallback).execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            selectedQuestion = data.<PayPwdQuestion>getParcelableExtra(PayPwdQuestion.class.getName());
            questionText.setText(selectedQuestion.content);
        }
    }

    public MtsRequestCallback listCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            JSONArray list = mtsResponse.body.optJSONArray("List");
            questions.clear();
            for (int i = 0; list != null && i < list.length(); i++) {
                questions.add(new PayPwdQuestion(list.optJSONObject(i)));
            }
        }
    };

    public MtsRequestCallback setCallback = new MtsRequestCallback(this) {

        @Override
        public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
            AppManager.getInstance().userSession.userInfo.questionFlag = true;
            if ("Find".equals(getIntent().getStringExtra(PayPwdSetQuestionActivity.class.getName()))) {
                PayPwdHelper.startFindPayPwd(PayPwdSetQuestionActivity.this);
            }
            PayPwdSetQuestionActivity.this.finish();
        }
    };
}
