/*
 * Picker for a payment password security question. It receives the list under "KEY_QUESTION_LIST"
 * and the current choice under the PayPwdQuestion class name. Each question is shown in a
 * single-line row, with the check icon visible only on the row equal to the current choice.
 * Tapping a row returns that question with RESULT_OK under the same class-name key and finishes.
 */
package com.fenvetix.android.activity.paypwd;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.component.SingleLineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码安全问题
 * 
 * 
 */
public class PayPwdQuestionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * initContent replaces this with the intent's list. getParcelableArrayListExtra returns null
     * when the extra is absent, so the caller must supply the list.
     */
    public List<PayPwdQuestion> questions = new ArrayList<PayPwdQuestion>();
    public PayPwdQuestion selectedQuestion;
    
    @Override
    public void initContent(Bundle savedInstanceState) {
        // Null when the caller sends no current choice.
        selectedQuestion = getIntent().<PayPwdQuestion>getParcelableExtra(PayPwdQuestion.class.getName());
        questions = getIntent().<PayPwdQuestion>getParcelableArrayListExtra("KEY_QUESTION_LIST");
        setContentView(R.layout.common_list_view);
        getToolbar().setTitle(R.string.plat_password_security_prompt3);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new PayPwdQuestionAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The list position is used directly as the index, matching getItemId.
        PayPwdQuestion question = questions.get(position);
        data.putExtra(PayPwdQuestion.class.getName(), question);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads the activity's questions and selectedQuestion directly, so it shows whatever those
     * fields hold when rows are bound.
     */
    public class PayPwdQuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public PayPwdQuestion getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            PayPwdQuestion question = getItem(i);
            // Rows are built once and recycled; later binds update only the icon visibility and
            // the text.
            if (convertView == null) {
                SingleLineTextView v = new SingleLineTextView(PayPwdQuestionListActivity.this);
                v.setPadding(20,  20,  20,  20);
                v.setVerticalLine(false);
                v.setEnableOnClickItemEvents(false);
                v.setRightArrowVisibility(View.GONE);
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                v.setRightIconResource(R.drawable.btn_choose_blue);
                convertView = v;
            }

            // INVISIBLE rather than GONE keeps the icon's space in every row, so the text lines up
            // across selected and unselected rows.
            int isSelected = question.equals(selectedQuestion) ? View.VISIBLE : View.INVISIBLE;
            SingleLineTextView v = (SingleLineTextView) convertView;
            v.setRightIconVisibility(isSelected);
            v.setLeftText(question.content);

            return convertView;
        }
    }
}
