/*
 * Picker for a password-security question. onCreateContent reads the previously chosen position
 * from the launching intent. It then requests the question list from questionListQry.do, parsed by
 * QuestionListParser and delivered to LoadingCallback along with a loading label. A tap returns
 * the chosen ListItem and its position to the caller with RESULT_OK and closes the screen.
 */
package com.fenvetix.platform.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvetix.koalaui.common.ListItem;
import com.fenvetix.koalaui.common.ListItemAdapter;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.c.QuestionListParser;
import com.fenvetix.platform.http.ShareRequest;

import java.util.ArrayList;

public class PasswordSecurityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView questionList;
    ArrayList questions;
    int selectedPosition;
    ListItemAdapter adapter;
    Context context2;

    public PasswordSecurityListActivity() {
        // A value of -1 means no previous choice, and it is kept when the intent carries no
        // position extra.
        selectedPosition = -1;
    }

    @Override
    protected final void onCreateContent(Bundle savedInstanceState) {
        setContentView(LayoutIds.activity_password_security_list);
        context2 = this;

        titleBarHelper.setTitleRes(StringIds.plat_password_security_prompt3);

        questionList = (ListView) findViewById(ViewIds.id_question_list);
        questionList.setOnItemClickListener(this);
        if (getIntent() != null) {
            selectedPosition = getIntent().getIntExtra("position", -1);
        }

        QuestionListParser parser = new QuestionListParser();
        ShareRequest req = new ShareRequest();
        req.load("questionListQry.do?_t=json", parser);
        req.execute(new LoadingCallback(this, this, getResources().getString(StringIds.pull_to_load_loading_label)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // questions must already hold the loaded items, because the clicked position indexes it
        // directly.
        ListItem question = (ListItem) questions.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", question);
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
