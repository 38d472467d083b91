/*
 * Lists the available security questions and returns the one the user taps. initContent posts
 * questionListQry.do with a PasswordQuestionListCallback. onItemClick sends the chosen
 * PasswordQuestionItem and its index back to the caller as RESULT_OK under the "data" and
 * "position" keys, then closes the screen.
 */
package com.fenvetix.android.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.login.callback.PasswordQuestionListCallback;
import app.http.HttpClient;
import app.ui.adapter.PasswordQuestionAdapter;
import app.ui.adapter.PasswordQuestionItem;

import java.util.ArrayList;

public class PasswordSecurityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public Context context3;
    public ListView questionList;
    public PasswordQuestionAdapter questionAdapter;
    /**
     * Nothing in this class fills the list, yet onItemClick indexes into it, so it must already
     * hold the loaded items when a row is tapped.
     */
    public ArrayList<PasswordQuestionItem> questions;
    public int selectedPosition = -1;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_security_list);
        context3 = this;
        getToolbar().setTitle(R.string.plat_password_security_prompt3);
        questionList = (ListView) findViewById(R.id.id_question_list);
        questionList.setOnItemClickListener(this);

        if (getIntent() != null) {
            // The caller's current choice arrives here, and stays -1 when no choice has been made.
            selectedPosition = getIntent().getIntExtra("position", -1);
        }

        HttpClient.post("questionListQry.do?_t=json").setCallback(new PasswordQuestionListCallback(this, this)).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PasswordQuestionItem item = questions.get(i);
        Intent data = new Intent();
        data.putExtra("data", item);
        data.putExtra("position", i);
        setResult(RESULT_OK, data);
        finish();
    }

}
