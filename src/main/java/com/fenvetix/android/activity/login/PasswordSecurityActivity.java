/*
 * Shows a security-question screen in one of two modes, chosen by the "action" extra: adding a
 * question or verifying one. In add mode the user picks a question from
 * PasswordSecurityListActivity and types an answer. onActivityResult stores the picked question's
 * id, type and hint, then calls applyInputMode to set length limits and a character filter. In
 * verify mode initContent posts userQuestionQry.do for the logged-in user's mobile through a
 * PasswordQuestionCallback. onViewClick requires a questionId and a non-empty answer, then posts
 * either verifyQuestion.do or addUserQuestion.do. The public fields hold the screen's state, and
 * each request callback is given this activity.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.component.ClearEditText;
import com.fenvetix.koalaui.component.SingleLineTextView;

import app.account.AccountUtils;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.login.callback.PasswordQuestionCallback;
import app.login.callback.PasswordSecurityLoadingCallback;
import app.login.callback.PasswordSecurityWaitCallback;
import app.login.callback.PasswordTextWatcher;
import app.config2.AppManager;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import app.ui.adapter.PasswordQuestionItem;

import java.util.Map;
import java.util.regex.Pattern;

public class PasswordSecurityActivity extends BaseActivity {
    public LinearLayout questionLayout;
    public SingleLineTextView questionTitle;
    public LinearLayout answerLayout;
    public ClearEditText answerEdit;
    public Button okButton;
    public TextView passwordText;
    public TextView promptText0;
    public TextView promptText1;

    /**
     * Holds the "action" extra, which is null when the extra is absent. Any value other than
     * "action_add" or "action_verify" leaves verifyMode false, so the add layout is shown but the
     * title row gets no click listener.
     */
    public String action = "";
    public boolean verifyMode = false;

    //请求参数：手机号
    public String mobile = "";
    //请求参数：答案
    public String answer = "";
    //请求参数：id
    public String questionId = "";

    public String questionText = "";
    public String questionType = "";
    //提示语
    public String answerHint = "";

    //标记密保问题的输入方式
    public String inputMode = "";
    //标记选中当前位置
    public int selectedPosition = -1;
    //标记输入长度
    public int textLength = 0;
    //当前选择的结束位置
    public int selectionEnd = 0;
    //最大长度
    public int maxLength = 20;
    //最小长度
    public int minLength = 6;
    //当前的过滤监听
    private TextWatcher filterWatcher;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_security);
        questionLayout = (LinearLayout) findViewById(R.id.id_question_layout);

        // getIntent is null-checked so that action keeps its "" default when no intent is
        // available.
        if (getIntent() != null) {
            action = getIntent().getStringExtra("action");
        }

        promptText0 = (TextView) findViewById(R.id.id_prompt_text0);
        promptText1 = (TextView) findViewById(R.id.id_prompt_text1);
        questionTitle = (SingleLineTextView) findViewById(R.id.id_question_title);
        // Only in add mode does the title row open the question list; the right arrow marks it as
        // tappable.
        if ("action_add".equals(action)) {
            questionTitle.setOnClickListener(this);
            questionTitle.setRightArrowVisibility(View.VISIBLE);
            verifyMode = false;
        }

        if ("action_verify".equals(action)) {
            questionTitle.setRightArrowVisibility(View.GONE);
            verifyMode = true;
        }
        answerLayout = (LinearLayout) findViewById(R.id.id_answer_layout);
        answerEdit = (ClearEditText) findViewById(R.id.id_answer);

        okButton = (Button) findViewById(R.id.id_common_guide_button);
        okButton.setText(R.string.button_ok);
        okButton.setOnClickListener(this);
        passwordText = (TextView) findViewById(R.id.id_pw_text);
        passwordText.setOnClickListener(this);

        // This watcher stays attached for the screen's lifetime, while filterInput adds and swaps
        // a second, separate watcher.
        answerEdit.addTextChangedListener(new PasswordTextWatcher(this));

        // When no user is logged in, mobile stays "" and that empty value is what gets encrypted
        // and sent.
        boolean isLogin = AppManager.getInstance().userSession.userInfo.loggedIn;
        if (isLogin) {
            mobile = AppManager.getInstance().userSession.userInfo.mobile;
        }

        if (verifyMode) {
            getToolbar().setTitle(R.string.plat_password_security_title1);
            questionLayout.setVisibility(View.GONE);
            passwordText.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            promptText0.setText(R.string.plat_password_security_prompt0);
            promptText1.setVisibility(View.GONE);

            // The mobile number goes through AccountUtils.encryptLoginData before it is put in the
            // request, here and in every later request.
            RequestParams params = new RequestParams((Map) null);
            params.putString("Mobile", AccountUtils.encryptLoginData(mobile));
            HttpClient.post("userQuestionQry.do?_t=json")
                    .setParams(params)
                    .setCallback(new PasswordQuestionCallback(this, this))
                    .execute();
        } else {
            getToolbar().setTitle(R.string.plat_password_security_title);
            questionLayout.setVisibility(View.VISIBLE);
            passwordText.setVisibility(View.GONE);
            promptText0.setText(R.string.plat_password_security_prompt1);
            promptText1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 过滤非法输入
     */
    public void filterInput(String regEx) {
        // Removing the previous filter first keeps a single filter active when the user picks
        // another question; otherwise the old and new regexes would both strip input.
        if (filterWatcher != null) {
            answerEdit.removeTextChangedListener(filterWatcher);
        }
        filterWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //内容改变时添的字符个数
                textLength = before + count;

                String editable = answerEdit.getText().toString();
                // 过滤特殊字符
                String filteredAnswer = Pattern.compile(regEx).matcher(editable).replaceAll("").trim();
                if (!editable.equals(filteredAnswer)) {
                    // setText fires this watcher again, but on that pass the text is already
                    // filtered, so equals holds and no further setText happens.
                    answerEdit.setText(filteredAnswer);
                }

                // The cursor is always moved to the end, so an edit made in the middle of the text
                // also ends with the cursor at the end.
                answerEdit.setSelection(answerEdit.length());//设置光标在最后
                textLength = answerEdit.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text beyond maxLength is cut from maxLength up to the cursor. For example, with
                // maxLength 8 and 10 characters with the cursor at 10, delete(8, 10) leaves 8
                // characters.
                if (textLength > maxLength) {
                    selectionEnd = answerEdit.getSelectionEnd();
                    //将多出的字符串删除
                    s.delete(maxLength, selectionEnd);
                    // Only the first character of the release string is compared with '4' as a
                    // char before the shortened text is written back with setText.
                    if (Build.VERSION.RELEASE.charAt(0) >= '4') {
                        answerEdit.setText(s.toString());
                    }
                }
                //小于最小位数的时候不能点击下一步
                if (s.toString().length() >= minLength) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.plat_btn_deep_blue_selector);
                } else {
                    okButton.setEnabled(false);
                }
            }
        };
        answerEdit.addTextChangedListener(filterWatcher);
    }

    /**
     * 根据密保问题的inputMode进行输入框的布局设置
     */
    public final void applyInputMode(String inputMode) {
        // Mode "1" gives a number keyboard, answers of 6 to 20 characters, and removes every
        // non-digit. Mode "2" gives a text keyboard, requires exactly 8 characters, and removes
        // characters in the U+4E00 to U+9FA5 range. Any other mode leaves the previous limits and
        // filter in place.
        if ("1".equals(inputMode)) {    //数字
            maxLength = 20;
            minLength = 6;
            answerEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            String numbersAndLetters = "[^0-9]";
            filterInput(numbersAndLetters);
        } else if ("2".equals(inputMode)) {
            maxLength = 8;
            minLength = 8;
            answerEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            String numbersAndLetters = "[\\u4E00-\\u9FA5]";
            filterInput(numbersAndLetters);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果密保问题列表页面返回数据，则在此处处理
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            PasswordQuestionItem item = (PasswordQuestionItem) data.getSerializableExtra("data");
            questionText = item.getQuestionContent();
            questionId = item.getQuestionId();
            questionType = item.getQuestionType();
            answerHint = item.getAnswerHint();
            answerEdit.setHint(answerHint);
            inputMode = item.getInputMode();
            questionTitle.setLeftText(questionText);
            answerLayout.setVisibility(View.VISIBLE);
            // The position is kept so that reopening the list passes the current choice back to
            // it.
            selectedPosition = data.getIntExtra("position", -1);
            applyInputMode(inputMode);
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.id_question_title) {
            Intent intent = new Intent(context, PasswordSecurityListActivity.class);
            intent.putExtra("position", selectedPosition);
            startActivityForResult(intent, 1);
        } else if (view.getId() == R.id.id_common_guide_button) {
            boolean ok = true;
            //点击完成，判断答案和id是否为空，不为空则进行密保问题的添加和验证
            questionText = questionTitle.getLeftText().getText().toString();
            answer = answerEdit.getText().toString();
            // questionId is checked before the answer, so when both are empty only the prompt3
            // toast appears.
            if (StringUtils2.isEmpty(questionId)) {
                ok = false;
                ToastUtil.showToast(R.string.plat_password_security_prompt3);
            } else if (StringUtils2.isEmpty(answer)) {
                ok = false;
                ToastUtil.showToast(R.string.plat_password_security_prompt4);
            }
            if (ok) {
                // Verification sends only Mobile, QuestionId and Answer. Adding also sends the
                // question's content and type.
                if (verifyMode) {
                    RequestParams params = new RequestParams((Map) null);
                    params.putString("Mobile", AccountUtils.encryptLoginData(mobile));
                    params.putString("QuestionId", questionId);
                    params.putString("Answer", answer);
                    HttpClient.post("verifyQuestion.do?_t=json")
                            .setParams(params)
                            .setCallback(new PasswordSecurityLoadingCallback(this, this))
                            .execute();
                } else {
                    RequestParams params = new RequestParams((Map) null);
                    params.putString("Mobile", AccountUtils.encryptLoginData(mobile));
                    params.putString("QuestionId", questionId);
                    params.putString("Answer", answer);
                    params.putString("QuestionContent", questionText);
                    params.putString("QuestionType", questionType);
                    HttpClient.post("addUserQuestion.do?_t=json")
                            .setParams(params)
                            .setCallback(new PasswordSecurityWaitCallback(this, this))
                            .execute();
                }
            }
        } else if (view.getId() == R.id.id_pw_text) {
            // The password text link opens the service-phone screen.
            startActivity(new Intent(PasswordSecurityActivity.this, PasswordSecurityServiceActivity.class));
        }
    }
}
