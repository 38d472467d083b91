/*
 * Registers a new account with a phone number and an SMS code. initContent posts the sign-up
 * agreement list, a start-page config query and the slide-flag query, each with a callback given
 * this activity. Send checks the phone and, when imageCodeRequired is set, first shows a
 * SlideDialog whose token arrives in onUrlResult. checkUserAndSendCode then asks
 * checkUserInvalid.do whether the number is free before requesting the SMS. Next checks the phone,
 * a 6-digit code and that every agreement is ticked, then verifies the code. Agreement rows are
 * ticked by opening their text, then onResult marks the row and onDismiss restores row taps.
 */
package com.fenvetix.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.CountDownTextView;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.net.MTSResponse;
import com.fenvetix.koalaui.component.ClearEditText;

import app.account.AccountUtils;
import app.http.HttpResponse;
import app.http.RequestParams;
import app.util2.StringUtils2;
import app.login.callback.AgreementAdapter;
import app.login.callback.AgreementContentCallback;
import app.login.callback.AgreementListCallback;
import app.login.callback.RegisterBannerCallback;
import app.login.callback.RegisterSetPasswordCallback;
import app.login.callback.RegisterSlideFlagCallback;
import app.login.callback.RegisterVerifyCodeCallback;
import app.common.PrivacyDialog;
import app.common.PrivacyDialogFragment;
import app.common.SlideDialog;
import app.net.MtsRequestCallback;
import app.http.HttpClient;
import com.fenvetix.library.util.ToastUtil;
import app.ui.dialog.AlertDialogFragment;
import com.fenvetix.koalaui.component.PhoneTextWatcher;
import app.bundle.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, PhoneTextWatcher.Callback, PrivacyDialog.ResultListener, PrivacyDialogFragment.DismissListener, AdapterView.OnItemClickListener, PrivacyDialog.DismissListener, SlideDialog.UrlCallback {

    public ClearEditText phoneEdit;
    public ClearEditText messageEdit;
    public CountDownTextView sendCodeButton;
    public Button nextButton;
    public ListView agreementList;
    public CheckBox agreementCheckBox;
    public AgreementAdapter.AgreementItem agreementItem;
    public PrivacyDialog presenter;

    /**
     * Indexed by row position in onItemClick and walked in full by the Next check.
     */
    public ArrayList<AgreementAdapter.AgreementItem> agreements = new ArrayList<>();

    //请求验证码时判断账号是否已经存在并且需要图形验证码返回的token
    public String smsToken = "";
    //图形验证码需要的mobile
    public String mobile;
    /**
     * A new dialog is created on each send tap that needs an image code. onUrlResult dismisses it
     * and onDestroy releases it.
     */
    public SlideDialog imageCodeDialog;

    public ImageView topImage;
    public ImageView bottomImage;

    /**
     * Decides whether tapping send opens the slide dialog first. It defaults to false.
     */
    public boolean imageCodeRequired;
    public LoadingDialog loadingDialog;

    @Override
    public void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.plat_activity_register);

        getToolbar().showNavigationItem();
        getToolbar().setNavigationIconAndText(getResources().getDrawable(R.drawable.left_arrow_blue), "已有账号");
        getToolbar().setNavigationTextSize(50.0F);
        phoneEdit = (ClearEditText) findViewById(R.id.plat_activity_register_phone_edit);
        messageEdit = (ClearEditText) findViewById(R.id.plat_activity_register_message_edit);
        sendCodeButton = (CountDownTextView) findViewById(R.id.plat_activity_register_send_message_button);
        nextButton = (Button) findViewById(R.id.plat_activity_register_next_button);
        Button login = (Button) findViewById(R.id.register_read_login);
        login.setOnClickListener(this);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // The 13-character limit leaves room for the spaces, dashes or commas that normalizePhone
        // removes later, such as 11 digits plus 2 spaces.
        phoneEdit.setFilters(ToastUtil.maxLengthFilter(13));
        // 6 matches the exact code length required in onViewClick.
        messageEdit.setFilters(ToastUtil.maxLengthFilter(6));

        topImage = (ImageView) findViewById(R.id.img_top);
        bottomImage = (ImageView) findViewById(R.id.img_bottom);
        // The agreements come as the rows of agreementList: the layout's own agreement line and box are the platform screen's.
        findViewById(R.id.plat_activity_register_agreement_textview).setVisibility(View.GONE);
        findViewById(R.id.plat_activity_register_checkbox).setVisibility(View.GONE);

        sendCodeButton.setOnClickListener(this);
        PhoneTextWatcher watcher = new PhoneTextWatcher();
        phoneEdit.addTextChangedListener(watcher);
        // The watcher reports back to this activity through the PhoneTextWatcher.Callback
        // interface.
        watcher.callback = this;

        nextButton.setOnClickListener(this);
        RequestParams params = new RequestParams((Map) null);
        params.putString("productCd", "lklSignUp");
        HttpClient.post("querySignAgrtByProductCd.do")
                .setParams(params)
                .setCallback(new AgreementListCallback(this, this))
                .execute();
        RequestParams queryParams = new RequestParams((Map) null);
        queryParams.putString("ConfigKey", "StartPageInfo");
        HttpClient.post("common/queryConfigParameter.do").setParams(queryParams).setCallback(new RegisterBannerCallback(this)).execute();
        AccountUtils.querySlideFlag().setCallback(new RegisterSlideFlagCallback(this, this)).execute();
    }

    @Override
    public void onUrlResult(String token) {
        // An empty token is ignored. A token that is not JSON or lacks "token" is swallowed by the
        // catch, and the dialog stays open.
        if (TextUtils.isEmpty(token)){
            return;
        }
        try {
            JSONObject data = new JSONObject(token);
            String ImgToken = data.getString("token");
            if (imageCodeDialog != null) {
                imageCodeDialog.dismiss();
            }
            // mobile was stored when send was tapped, so the code goes to the number validated at
            // that moment.
            checkUserAndSendCode(mobile, ImgToken);
        } catch (Exception e) {
        }
    }


    @Override
    public boolean needsLogin() {
        return false;
    }

    public final String normalizePhone(String phone) {
        if (phone == null) return "";
        // Removes spaces, dashes and commas, so "138 0000-0000" becomes "13800000000". Null
        // becomes "".
        return phone.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    public final boolean validatePhone(String phone) {
        // Shows one toast for an empty number and another for a number that ToastUtil.isValidPhone
        // rejects, and returns true only when both checks pass.
        if (StringUtils2.isEmpty(phone)) {
            ToastUtil.showToast(R.string.plat_input_mobile_number);
            return false;
        }
        if (!ToastUtil.isValidPhone(phone)) {
            ToastUtil.showToast(R.string.plat_plese_input_your_phonenumber_error);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK under request code 666 is passed on, with its data, to this screen's caller,
        // and the screen closes.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Next is enabled exactly while the box is checked.
        nextButton.setEnabled(b);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (imageCodeDialog != null) {
            imageCodeDialog.onDestroy();
        }
    }

    @Override
    public void onDismiss() {
        // Restores the row listener that onItemClick removed while an agreement's text was
        // loading.
        agreementList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Remembers the tapped row's checkbox and agreement so that onResult can tick them later.
        agreementCheckBox = (CheckBox) view.findViewById(R.id.plat_activity_register_checkbox);
        agreementItem = agreements.get(i);
        TextView agreementText = (TextView) view.findViewById(R.id.plat_activity_register_agreement_textview);
        // Tapping a ticked row unticks it and sets checkFlag to "0". Tapping an unticked row
        // detaches the row listener, so further taps are ignored, and loads the agreement whose id
        // is stored in the row's tag.
        if (agreementCheckBox.isChecked()) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
            agreementItem.checkFlag = "0";
        } else {
            if (agreementList != null) {
                agreementList.setOnItemClickListener(null);
            }

            String signAgrtId = (String) view.getTag();
            String agreementName = agreementText.getText().toString();
            AccountUtils.queryAgrtInfo(signAgrtId).setCallback(new AgreementContentCallback(this, this, agreementName)).execute();
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.plat_activity_register_next_button) {
            String phone = normalizePhone(phoneEdit.getText().toString().trim());
            String vrifycode = messageEdit.getText().toString().trim();
            boolean ok = true;
            // Checks run in order (phone, then empty code, then a length other than 6), so only
            // the first failure shows a toast.
            if (!validatePhone(phone)) {
                ok = false;
            } else if (StringUtils2.isEmpty(vrifycode)) {
                ok = false;
                ToastUtil.showToast(R.string.plat_input_SMS_verifyCode);
            } else if (vrifycode.length() != 6) {
                ok = false;
                ToastUtil.showToast(R.string.plat_input_SMS_verifyCode_error_prompt);
            }
            if (ok) {
                ok = true;
                // When agreementList is null the agreement check is skipped entirely.
                if (agreementList != null) {
                    // Every agreement, shown or scrolled out of view, must be ticked before
                    // verifying.
                    for (int i = 0; i < agreements.size(); i++) {
                        if (!agreements.get(i).isChecked()) {
                            ok = false;
                            Toast.makeText(this, "请查看并勾选注册相关协议", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
                if (ok) {
                    String message = "goNext: " + phone;
                    // Only a fully validated phone and code reach verification, and
                    // RegisterSetPasswordCallback receives the normalized phone.
                    AccountUtils.verifySmsCodeNoLogin(phone, vrifycode, "0", "228001").setCallback(new RegisterSetPasswordCallback(this, this, phone)).execute();
                }
            }
        } else if (view.getId() == R.id.plat_activity_register_send_message_button) {
            String phone = normalizePhone(normalizePhone(phoneEdit.getText().toString().trim()));
            if (validatePhone(phone)) {
                mobile = phone;
                // The keyboard is hidden before the slide dialog appears, and the SMS request
                // waits for onUrlResult.
                if (imageCodeRequired) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                    imageCodeDialog = new SlideDialog(this);
                    imageCodeDialog.show(getSupportFragmentManager());
                } else {
                    // With no image check, an empty image token is sent.
                    checkUserAndSendCode(phone, "");
                }
            }
        } else if (view.getId() == R.id.register_read_login) {
            finish();
        }
    }

    @Override
    public void onNavigationResult(int navigationType) {

    }

    @Override
    public void onResult(Boolean result) {
        // false closes the presenter dialog. true ticks the checkbox and agreement remembered from
        // the last row tap.
        if (!result) {
            // onResult(true) depends on onItemClick having set agreementCheckBox and agreementItem
            // first.
            if (presenter != null) {
                presenter.dismiss();
            }
        } else {
            agreementCheckBox.setChecked(result);
            agreementItem.checkFlag = "1";
        }
    }

    public final void checkUserAndSendCode(final String phone, String imgToken) {
        RequestParams params = new RequestParams((Map) null);
        // imgToken is either "" or the token taken from the slide dialog's result.
        params.putString("Mobile", AccountUtils.encryptLoginData(phone));
        params.putString("ImgToken", imgToken);
        HttpClient.post("common/checkUserInvalid.do").setParams(params).setCallback(new MtsRequestCallback(this) {
            @Override
            public void onResponseHook(MTSResponse mtsResponse, HttpResponse httpResponse) {
                JSONObject data = mtsResponse.data;
                // The SMS is requested only after the user check succeeds, and SMSToken defaults
                // to "" when the response omits it.
                smsToken = data.optString("SMSToken", "");
                AccountUtils.getSmsCodeNoLoginSmsToken(phone, "0", "228001", smsToken).setCallback(new RegisterVerifyCodeCallback(RegisterActivity.this, RegisterActivity.this)).execute();
            }

            @Override
            public void showError(boolean msgValid, MTSResponse mtsResponse, HttpResponse httpResponse, Throwable throwable) {
                //用户已存在 回到登录并带参数
                if (msgValid) {
                    String code = mtsResponse.code;
                    // An empty error code returns without calling super, so no default error is
                    // shown.
                    if (StringUtils2.isEmpty(code))
                        return;

                    // For C40001 a two-button dialog appears. The right button returns
                    // RESULT_CANCELED with the phone under "login_name", and the left button
                    // clears the phone field. All other codes, or a response without a valid
                    // message, fall through to the default error handling.
                    if (code.equals("C40001")) {
                        DialogController.getInstance().showTwoButtonMessage(RegisterActivity.this, "",
                                getString(R.string.plat_is_exist_user_prompt),
                                getString(R.string.plat_change_mobile_to_register),
                                getString(R.string.plat_to_login),
                                new AlertDialogFragment.AlertConfig.AlertCallback() {
                                    @Override
                                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment alertDialogFragment) {
                                        DialogController.getInstance().dismissDialog();
                                        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON) {
                                            Intent intent = new Intent();
                                            intent.putExtra("login_name", phone);
                                            RegisterActivity.this.setResult(RESULT_CANCELED, intent);
                                            RegisterActivity.this.finish();
                                        } else if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON) {
                                            if (phoneEdit != null) {
                                                phoneEdit.setText("");
                                            }
                                        }
                                    }
                                });
                        return;
                    }
                }
                super.showError(msgValid, mtsResponse, httpResponse, throwable);
            }
        }).execute();
    }

}
