/*
 * Collects a bill-mail address and its password, checks them locally, submits them, then polls the
 * address's import state until the server reports a result. The submit response yields an email
 * key that every later poll and verification request carries. handleMessage maps each MessageType
 * to one of four outcomes: a retry after five seconds, a toast, a verification dialog, or, for
 * unlisted types, a state update followed by opening the bill analysis screen. showVercodeDialog
 * reads vercodeMode and vercodeImageData, so handleMessage sets them before opening it. A pending
 * poll is removed on destroy and skipped once the screen is finishing.
 */
package com.fenvetix.android.activity.business.zhangdanguanli;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.module.autocompleteview.EmailAutoCompleteTextView;

import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.util2.codec.Base64Utils;
import app.net.MtsRequestCallback;
import app.config2.AppManager;
import app.bill.callback.InputMailCallback;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import app.bill.util.AppUtils;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import app.ui.dialog.AlertDialogFragment;
import app.account.AccountUtils;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ZDGLInputMailActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	public EmailAutoCompleteTextView billMailInput;
	public EditText passwordInput;
	public CheckBox protocolCheckBox;
	public TextView protocolText;
	public Button importButton;
	/**
	 * Intent action of this screen; initContent replaces null with "", so later equals calls need
	 * no null check.
	 */
	public String action = "";
	/**
	 * Key returned by the submit request; sent with every state poll and code submission, and
	 * handed to the analysis screen.
	 */
	public String emailKey = "";
	public String email;
	public Handler handler = new Handler();
	/**
	 * One instance, created in initContent, is both posted and removed, so removeCallbacks in
	 * onDestroy matches the pending poll.
	 */
	public ReloadRunnable reloadTask;
	/**
	 * Set in onDestroy and read by ReloadRunnable, so a poll that was already queued does nothing
	 * after destruction.
	 */
	private boolean destroyed;

	/**
	 * Asks for the import state of the given key without the progress dialog. The response data
	 * goes to handleMessage, which may post reloadTask, which calls this method again; that cycle
	 * is the polling loop.
	 */
	public final void queryMailStatus(String paramString) {
		AppUtils.emailStateRequest(paramString)
				.setCallback(new MtsRequestCallback(this) {

					@Override
					public void onResponseHook(MTSResponse mtsResponse,
							HttpResponse httpResponse) {
						ZDGLInputMailActivity.this.handleMessage(mtsResponse.data);
					}

					@Override
					public boolean isShowDialog() {
						return false;
					}
				}).execute();
	}

	@Override
	public void onBackPressed() {
		// When opened with the empty-list action, back returns RESULT_CANCELED before finishing.
		if (this.action.equals("com.ZDGL.maillist.empty")) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		this.destroyed = true;
		// Drops a poll that was still waiting out its five second delay.
		this.handler.removeCallbacks(this.reloadTask);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Import can be pressed only while the protocol box is checked.
		if (paramCompoundButton.equals(this.protocolCheckBox))
			this.importButton.setEnabled(paramBoolean);
	}

	@Override
	public void onNavigationResult(int paramInt) {
		// A navigation result of 0 always finishes the screen. Only the empty-list action also
		// sets RESULT_CANCELED first.
		if ((paramInt == 0) && (this.action.equals("com.ZDGL.maillist.empty"))) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (paramInt == 0) {
			finish();
		}
	}

	@Override
	public void onViewClick(View paramView) {
		if (paramView.equals(this.protocolText)) {
			Intent localIntent = new Intent(this, ProtocalActivity.class);
			localIntent.putExtra("protocalKey", ProtocalType.ZDGL_PROTOCAL);
			startActivity(localIntent);
		} else if (paramView.equals(this.importButton)) {
			this.email = this.billMailInput.getText().toString();
			if (StringUtils2.isEmpty(this.email))
				ToastUtil.showResource(R.string.please_input_mail);
			else if (!Pattern
					.compile("\\w+([-+._]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
					.matcher(this.email).matches())
				ToastUtil.showResource(R.string.email_illegal_content);
			else if (StringUtils2.isEmpty(this.passwordInput.getText()
					.toString()))
				ToastUtil.showResource(R.string.please_input_mail_pwd);
			else {
				// The password is encrypted before sending; the address stays in the email field
				// for the later state update and the analysis intent.
				String encryptedPassword = AccountUtils
						.encryptLoginData(this.passwordInput.getText().toString());
				String emailAddress = this.email;
				Map localMap = null;
				RequestParams localRequestParams = new RequestParams(localMap);
				localRequestParams.put("Mobile",
						AppManager.getInstance().userSession.userInfo.mobile);
				localRequestParams.put("Email", emailAddress);
				localRequestParams.put("Password", encryptedPassword);
				HttpClient.create("credit/submitEmail.do").setParams(localRequestParams).setCallback(
						new MtsRequestCallback(this) {

							@Override
							public void onResponseHook(MTSResponse mtsResponse,
									HttpResponse httpResponse) {
								JSONObject localJSONObject = mtsResponse.data;
								// The key is read as "Appemailkey" first and as "AppEmailKey" if
								// that is empty; if neither is present, the empty string is
								// polled.
								ZDGLInputMailActivity.this.emailKey = localJSONObject
										.optString("Appemailkey", "");
								if (StringUtils2.isEmpty(emailKey))
									emailKey = localJSONObject.optString(
											"AppEmailKey", "");
								// Starts the polling loop with the new key.
								queryMailStatus(emailKey);
							}
						}).execute();
			}
		}
	}

	@Override
	public void initContent(Bundle paramBundle) {
		setContentView(R.layout.activity_zhangdanguanli_inputmail);
		this.action = getIntent().getAction();
		if (this.action == null)
			this.action = "";
		getToolbar().setTitle(R.string.credit_bill_manage);
		this.billMailInput = ((EmailAutoCompleteTextView) findViewById(R.id.bill_mail));
		this.passwordInput = ((EditText) findViewById(R.id.mail_password));
		this.protocolCheckBox = ((CheckBox) findViewById(R.id.service_protocol_chk));
		this.protocolText = ((TextView) findViewById(R.id.service_protocol));
		this.importButton = ((Button) findViewById(R.id.import_button));
		this.importButton.setOnClickListener(this);
		this.protocolText.setOnClickListener(this);
		this.protocolCheckBox.setOnCheckedChangeListener(this);
		// Created once so the instance posted by handleMessage is the same one onDestroy removes.
		this.reloadTask = new ReloadRunnable();
	}

	/**
	 * Polls again with the current emailKey. It skips the poll once the activity is finishing or
	 * destroyed.
	 */
	public class ReloadRunnable implements Runnable {
		public ReloadRunnable() {
		}

		@Override
		public void run() {
			if (!ZDGLInputMailActivity.this.isFinishing()
					&& !ZDGLInputMailActivity.this.destroyed) {
				ZDGLInputMailActivity
						.this.queryMailStatus(ZDGLInputMailActivity.this.emailKey);
			}
		}
	}

	public String vercodeImageData;
	public String vercodeValue;
	public ImageView vercodeImage;
	public EditText vercodeInput;
	/**
	 * Chosen by handleMessage. Mode 1 shows a decoded image with plain input and mode 2 shows
	 * plain input. Modes 3 and 4 use password input, and their entries are encrypted and sent to
	 * the password endpoint. Every other mode sends the raw entry as ValidCode.
	 */
	public int vercodeMode;

	/**
	 * Inflates a new layout on each call and stores its image and input in the fields, so the
	 * button callback always reads the input of the newest dialog.
	 */
	public final void showVercodeDialog() {
		LinearLayout localLinearLayout = (LinearLayout) View.inflate(this,
				R.layout.dialog_vercode_pwd_input, (ViewGroup) null);
		this.vercodeImage = ((ImageView) localLinearLayout
				.findViewById(R.id.vercode_image));
		this.vercodeInput = ((EditText) localLinearLayout
				.findViewById(R.id.vercode_password));
		AlertDialogFragment localAlertDialogFragment = AppUtils
				.showTwoButtonDialog(getSupportFragmentManager(), 0, "", "",
						getString(R.string.com_cancel),
						getString(R.string.com_confirm), "",
						new AlertDialogFragment.AlertConfig.AlertCallback() {
							@Override
							public void onButtonClick(
									AlertDialogFragment.AlertConfig.ButtonType buttonType,
									AlertDialogFragment dialog) {
								// The dialog closes on either button. Cancel stops here, and the
								// pending state is not polled again.
								dialog.closeDialog(false, false);
								Boolean validated = false;

								if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
									String localString = ZDGLInputMailActivity.this.vercodeInput
											.getText().toString();

									// An empty entry shows the mode's toast, and validated stays
									// false, so the dialog is rebuilt and shown again further down
									// until a value is entered or cancel is pressed.
									if (StringUtils2.isEmpty(localString)) {
										switch (ZDGLInputMailActivity.this.vercodeMode) {
										case 1:
											ToastUtil.showResource(R.string.input_code_null);
											break;
										case 2:
											ToastUtil.showResource(R.string.please_input_mobile_vercode);
											break;
										case 3:
											ToastUtil.showResource(R.string.please_input_specially_password);
											break;
										case 4:
											ToastUtil.showResource(R.string.please_input_specially_password);
											break;
										}
										validated = false;
									} else {
										// Only modes 3 and 4 are encrypted like a login password;
										// modes 1 and 2 keep the typed text.
										switch (ZDGLInputMailActivity.this.vercodeMode) {
										default:
											ZDGLInputMailActivity.this.vercodeValue = localString;
											validated = true;
											break;
										case 3:
										case 4:
											ZDGLInputMailActivity.this.vercodeValue = AccountUtils
													.encryptLoginData(localString);
											validated = true;
											break;
										}
									}

									if (validated) {
										/**
										 * 验证证成功，进行操作
										 */
										HttpClient request;
										// Example: mode 4 with "abc" posts the encrypted text as
										// IvdPassword to credit/setPassword.json. Mode 2 with
										// "123456" posts "123456" as ValidCode to
										// credit/setEmailCode.do. Both send AppEmailKey with the
										// current emailKey.
										int mode = ZDGLInputMailActivity.this.vercodeMode;
										String value = ZDGLInputMailActivity.this.vercodeValue;
										if ((mode == 3) || (mode == 4)) {
											RequestParams params = new RequestParams((Map) null);
											params.put("AppEmailKey",
													ZDGLInputMailActivity.this.emailKey);
											params.put("IvdPassword", value);
											request = HttpClient.create(
													"credit/setPassword.json")
													.setParams(params);
										} else {
											RequestParams params = new RequestParams((Map) null);
											params.put("AppEmailKey",
													ZDGLInputMailActivity.this.emailKey);
											params.put("ValidCode", value);
											request = HttpClient.create(
													"credit/setEmailCode.do")
													.setParams(params);
										}
										request.setCallback(
												new InputMailCallback(
														ZDGLInputMailActivity.this,
														ZDGLInputMailActivity.this))
												.execute();
									} else {
										showVercodeDialog();
									}
								}
							}
						});
		localAlertDialogFragment.customView = localLinearLayout;
		localAlertDialogFragment.customLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (localAlertDialogFragment.rootView != null) {
			localAlertDialogFragment.attachCustomView();
		}
		localAlertDialogFragment.applyCancelable(false);
		this.vercodeInput.setText("");
		switch (this.vercodeMode) {
		case 2:
			this.vercodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
			this.vercodeImage.setVisibility(View.GONE);
			localAlertDialogFragment
					.setTitle(getString(R.string.please_input_mobile_vercode));
			break;
		case 3:
			this.vercodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.vercodeImage.setVisibility(View.GONE);
			localAlertDialogFragment
					.setTitle(getString(R.string.please_input_specially_password));
			break;
		case 4:
			this.vercodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			this.vercodeImage.setVisibility(View.GONE);
			localAlertDialogFragment
					.setTitle(getString(R.string.please_again_input_specially_password));
			break;
		// The Data string from the response is Base64 decoded into a bitmap. On any exception, a
		// toast is shown and the dialog opens at once, returning before the image is made visible
		// and before the title and input type are set.
		case 1:
			try {
				byte[] imageData = this.vercodeImageData.getBytes();
				byte[] codes = Base64Utils.decode(imageData, 0);
				Bitmap bitmap = BitmapFactory.decodeByteArray(codes, 0,
						codes.length);
				this.vercodeImage.setImageBitmap(bitmap);
			} catch (Exception localException) {
				ToastUtil.showResource(R.string.get_image_vercode_fail);
				localAlertDialogFragment.showDialog();
				return;
			}
			this.vercodeImage.setVisibility(View.VISIBLE);
			this.vercodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
			localAlertDialogFragment.setTitle(getString(R.string.input_code_null));
			break;
		}
		// A mode outside 1 to 4 reaches here with the layout's defaults and no title.
		localAlertDialogFragment.showDialog();
	}

	/**
	 * Ignores null data; a missing MessageType counts as 0. Types 0 and 1 keep polling, and 3, 10
	 * and 100 show a toast. Types 4 and 5 ask for an image code, 11 and 12 for mode 2, 6 for mode
	 * 3, and 7 and 13 for mode 4. Any other type finishes the import.
	 */
	public final void handleMessage(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		// flag is 1 only for types that should poll again; every other listed type leaves it 0,
		// which dismisses the shared progress dialog at the end.
		int messageFlag = jsonObject.optInt("MessageType", 0);
		int flag = 0;

		switch (messageFlag) {
		case 0:
		case 1:
			flag = 1;
			break;
		case 3:
			ToastUtil.showResource(R.string.PW_illegal_title);
			flag = 0;
			break;
		case 4:
			this.vercodeImageData = jsonObject.optString("Data");
			this.vercodeMode = 1;
			showVercodeDialog();
			flag = 0;

			break;
		case 5:
			ToastUtil.showMessage(jsonObject.optString("Message",
					getString(R.string.vercode_error)));
			this.vercodeImageData = jsonObject.optString("Data");
			this.vercodeMode = 1;
			showVercodeDialog();
			flag = 0;
			break;
		case 6:
			this.vercodeMode = 3;
			showVercodeDialog();
			flag = 0;

			break;
		case 7:
			this.vercodeMode = 4;
			showVercodeDialog();
			flag = 0;

			break;
		case 10:
			ToastUtil.showMessage(jsonObject.optString("Message",
					getString(R.string.login_email_fail)));
			flag = 0;

			break;
		case 11:
		case 12:
			this.vercodeMode = 2;
			showVercodeDialog();
			flag = 0;

			break;
		case 13:
			this.vercodeMode = 4;
			showVercodeDialog();
			flag = 0;

			break;
		case 100:
			ToastUtil.showMessage(jsonObject.optString("Message",
					getString(R.string.login_email_fail)));
			flag = 0;
			break;
		default:
			// Example: MessageType 2 lands here. State "0" is sent for the address (the list
			// screen sends "1" when deleting), then the analysis screen opens with action
			// firstImport and the key and address as extras.
			AppUtils.emailStateSettingRequest(this.email, "0")
					.setCallback(new MtsRequestCallback(this) {

						@Override
						public void onResponseHook(MTSResponse mtsResponse,
								HttpResponse httpResponse) {
							Intent localIntent = new Intent(
									ZDGLInputMailActivity.this,
									ZDGLBillAnalyzeActivity.class);
							localIntent.setAction("firstImport");
							localIntent.putExtra("ExtraBillMaillAddresskey",
									ZDGLInputMailActivity.this.emailKey);
							localIntent.putExtra("ExtraBillMaillAddress",
									ZDGLInputMailActivity.this.email);
							ZDGLInputMailActivity.this
									.startActivity(localIntent);
						}

						@Override
						public boolean isShowDialog() {
							return false;
						}
					}).execute();
			// Returns before the final branch, so no poll is scheduled and the progress dialog is
			// not dismissed here.
			return;
		}

		if (flag != 0) {
			// Polls the same key again after five seconds through reloadTask.
			this.handler.postDelayed(this.reloadTask, 5000L);
		} else
			DialogController.getInstance().dismiss();
	}
}
