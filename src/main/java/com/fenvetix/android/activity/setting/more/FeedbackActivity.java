/*
 * Collects free-text feedback capped at 200 characters and posts it as "Suggestion" to
 * setting/feedBack.do. A TextWatcher keeps the remaining-count hint current and trims input past
 * the cap. needsLogin returns false so the page opens without login. Each click first checks
 * AppManager's lock state and starts the login flow with request code 37 if it is not enabled, so
 * submitting still needs a session.
 */
package com.fenvetix.android.activity.setting.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.net.MTSResponse;

import app.config2.AppManager;
import app.net.MtsRequestCallback;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

import java.util.Map;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	public EditText feedbackInput;
	public TextView limitHint;

	@Override
	public void initContent(Bundle bundle) {
		setContentView(R.layout.activity_setting_feedback);
		getToolbar().setTitle(R.string.feedback);
		feedbackInput = findViewById(R.id.et_feedback);
		Button button = findViewById(R.id.id_common_guide_button);
		button.setText(R.string.plat_sumbit);
		button.setOnClickListener(this);
		limitHint = findViewById(R.id.tv_limitnumber);
		limitHint.setText("还可以输入200字");
		feedbackInput.addTextChangedListener(new TextWatcher() {
			public CharSequence lastText;
			public int selectionStart;
			public int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the latest text so afterTextChanged can test it against the cap.
				lastText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count can briefly go negative, for example −1 at 201 characters, before the
				// overflow is trimmed below.
				int number = 200 - s.length();
				limitHint.setText("还可以输入" + number + "字");
				selectionStart = feedbackInput.getSelectionStart();
				selectionEnd = feedbackInput.getSelectionEnd();
				if (lastText.length() > 200) {
					// Removes the character just before the caret (plus any selection), then
					// reapplies the text and restores the cursor.
					s.delete(selectionStart - 1, selectionEnd);
					feedbackInput.setText(s);
					int tempSelection = feedbackInput.getSelectionEnd();
					feedbackInput.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onViewClick(View view) {

		if(!AppManager.getInstance().isLockEnabled()){
			startLoginForResult(37);
			return;
		}

		switch (view.getId()) {
			case R.id.id_common_guide_button:
				String contentString = feedbackInput.getText().toString();
				// Empty input is rejected with a toast and no request is sent.
				if (!StringUtils2.isEmpty(contentString)) {
					RequestParams requestParams = new RequestParams((Map) null);
					requestParams.put("Suggestion", contentString);
					MtsRequestCallback myCallback = new MtsRequestCallback(FeedbackActivity.this) {
						@Override
						public void onFailureHook(boolean hasResponse, MTSResponse response, HttpResponse rawResponse, Throwable throwable) {
							getApplicationContext();
							ToastUtil.showToast("意见提交失败，请检查网络");
						}

						@Override
						public void onResponseHook(MTSResponse response, HttpResponse rawResponse) {
							// Only a successful response clears the input; on failure the text
							// stays for a retry.
							feedbackInput.setText("");
							getApplicationContext();
							ToastUtil.showToast("提交成功");
						}
					};

					HttpClient.request("setting/feedBack.do").setParams(requestParams).setCallback(myCallback).execute();
				} else {
					getApplicationContext();
					ToastUtil.showToast("请输入反馈内容");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean needsLogin() {
		return false;
	}
}
