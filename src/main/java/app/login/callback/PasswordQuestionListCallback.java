/*
 * Loads the list of security questions into the selection screen. Each entry of the reply's List
 * array becomes a question item stored in a fresh list on the activity; a new adapter is then
 * built over that list, attached to the list view, and given the activity's previously chosen
 * position before it is told to redraw.
 */
package app.login.callback;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.PasswordSecurityListActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.ui.adapter.PasswordQuestionAdapter;
import app.ui.adapter.PasswordQuestionItem;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载问题列表回调。
 */
public class PasswordQuestionListCallback extends MtsRequestCallback {
    public final PasswordSecurityListActivity activity;

    public PasswordQuestionListCallback(PasswordSecurityListActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        // A missing or empty "List" keeps any earlier questions and adapter untouched and
        // shows the no-question toast instead.
        JSONArray jsonArray = response.body.optJSONArray("List");
        if (jsonArray != null && jsonArray.length() > 0) {

            // A new list replaces any earlier one, so a reload never appends duplicates; for
            // example a reply with three entries leaves exactly three items.
            activity.questions = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                PasswordQuestionItem passwordQuestionItem = new PasswordQuestionItem();
                passwordQuestionItem.setId(jsonObject.optString("QuestionId"));
                passwordQuestionItem.setContent(jsonObject.optString("QuestionContent"));
                passwordQuestionItem.setType(jsonObject.optString("QuestionType"));
                passwordQuestionItem.setAnswerNote(jsonObject.optString("AnswerNote"));//设置回答提示
                passwordQuestionItem.setFlag(jsonObject.optString("QuestionFlag"));
                activity.questions.add(passwordQuestionItem);
            }

            // The adapter is rebuilt over the new list, so the earlier selection has to be copied
            // onto it again below.
            activity.questionAdapter = new PasswordQuestionAdapter(activity.context3,
                    activity.questions, null, R.drawable.navsubmenu_checked, false, true, true);
            activity.questionList.setAdapter(activity.questionAdapter);
            //将之前选中的问题放到此处
            activity.questionAdapter.selectedPosition = activity.selectedPosition;
            // Setting selectedPosition alone does not redraw the rows; this refresh makes the
            // restored selection show.
            activity.questionAdapter.notifyDataSetChanged();
        } else {
            //暂无密保问题
            ToastUtil.showToast(R.string.plat_password_security_prompt5);
        }
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.pull_to_load_loading_label);
    }
}
