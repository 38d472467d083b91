/*
 * Fills the password-security screen with one security question from the reply. It copies the
 * question text, id, type, input flag and answer note into fields on the activity, then drives the
 * activity's views from those fields.
 */
package app.login.callback;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.PasswordSecurityActivity;
import com.fenvetix.android.net.MTSResponse;

import app.net.MtsRequestCallback;
import app.http.HttpResponse;

import org.json.JSONObject;

/**
 * 加载密保问题回调。
 */
public class PasswordQuestionCallback extends MtsRequestCallback {

    public final PasswordSecurityActivity activity;

    public PasswordQuestionCallback(PasswordSecurityActivity activity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = activity;
    }

    @Override
    public void onResponseHook(MTSResponse response, HttpResponse httpResponse) {
        JSONObject jsonObject = response.body;
        // Missing keys become empty strings, so a bare reply still shows both layouts with a blank
        // title and hint.
        activity.questionText = jsonObject.optString("QuestionContent");
        activity.questionId = jsonObject.optString("QuestionId");
        activity.questionType = jsonObject.optString("QuestionType");
        activity.inputMode = jsonObject.optString("QuestionFlag");
        activity.answerHint = jsonObject.optString("AnswerNote");

        activity.questionTitle.setLeftText(activity.questionText);//设置标题
        //密保问题提示
        activity.answerEdit.setHint(activity.answerHint);
        //设置密保问题布局可见
        activity.answerLayout.setVisibility(View.VISIBLE);
        // The answer layout is shown and the input mode applied before the question layout
        // appears, so the question shows with its input already set.
        activity.applyInputMode(activity.inputMode);
        activity.questionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String getTitle() {
        return activity.getResources().getString(R.string.pull_to_load_loading_label);
    }
}
