/*
 * Collects an ID card number for the signed-in user and asks the server to confirm it before the
 * phone-number change continues. onCreateContent wires up the navigation bar, the input field and
 * the next button. onViewClick checks the number locally through isValidIdCard, and only then
 * sends validUser with the session login name. ValidUserResponseHandler takes the reply: success
 * opens ReplaceUserNewPhoneActivity, and failure shows a toast. The local check and the request
 * both use the same trimmed, space-stripped text.
 */
package com.fenvetix.android.activity.setting.replaceuserphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.AppBaseActivity;
import com.fenvetix.library.util.CardNumberUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.cswiper5.util.StringUtil;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.http.BusinessResponseHandler;
import com.fenvetix.platform.request.login.ForgetPasswordRequestFactory;
import com.fenvetix.ui.component.IDCardNumberInputWatcher;
import com.fenvetix.ui.component.NavigationBar$NavigationBarItem;
import com.fenvetix.ui.component.NavigationBar$OnNavBarClickListener;

import java.text.ParseException;

import org.json.JSONObject;

public class ReplaceUserIDCardAcitivity extends AppBaseActivity {
    private EditText cardNumberEditText;
    /**
     * Created when the field is initialised, so it exists before onCreateContent hands it to the
     * navigation bar. It reacts only to the back item.
     */
    private NavigationBar$OnNavBarClickListener navBarListener = new NavBarClickListener(this);

    @Override
    public final void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_replace_user_idcard);
        this.navigationBar.setTitle(R.string.replacephonenumber);
        this.navigationBar.onNavBarClickListener = this.navBarListener;
        this.cardNumberEditText = (EditText) findViewById(R.id.plat_activity_input_verifycode_edittext);
        // The 20-character cap applies to the raw field text, so any spaces in the field count
        // toward it.
        InputFilter.LengthFilter[] lengthFilterArr = new InputFilter.LengthFilter[1];
        lengthFilterArr[0] = new InputFilter.LengthFilter(20);
        this.cardNumberEditText.setFilters(lengthFilterArr);
        this.cardNumberEditText.addTextChangedListener(new IDCardNumberInputWatcher());
        Button button = (Button) findViewById(R.id.id_common_guide_button);
        button.setText(R.string.com_next);
        button.setOnClickListener(this);
    }

    @Override
    protected final void refreshView() {
        // Clearing the field on refresh discards any earlier entry. The null check covers a
        // refresh that comes before onCreateContent has found the field.
        super.refreshView();
        if (this.cardNumberEditText != null) {
            this.cardNumberEditText.setText("");
        }
    }

    @Override
    public final void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.id_common_guide_button:
                // Nothing is sent when the local check fails, because isValidIdCard has already
                // shown the error toast.
                if (isValidIdCard()) {
                    // Spaces are removed after trimming, so the server gets the number without
                    // separators. The handler's third argument is the progress text shown while
                    // the request runs.
                    ForgetPasswordRequestFactory.validUser(ApplicationEx.getInstance().session.user.loginName, StringUtil.removeSpaces(this.cardNumberEditText.getText().toString().trim()))
                            .execute(new ValidUserResponseHandler(this, this, "验证中..."));
                    return;
                }
                return;
            default:
                return;
        }
    }

    private boolean isValidIdCard() {
        try {
            if (!CardNumberUtil.isValidIdCardNumber(StringUtil.removeSpaces(this.cardNumberEditText.getText().toString().trim()))) {
                ToastUtil.showToast(this, R.string.plat_input_ID_Card_error);
                return false;
            }
            return true;
        } catch (ParseException e) {
            LogUtil.printStackTrace(e);
            return true;
        }
    }

    static class NavBarClickListener implements NavigationBar$OnNavBarClickListener {
        final ReplaceUserIDCardAcitivity activity;

        NavBarClickListener(ReplaceUserIDCardAcitivity replaceUserIDCardAcitivity) {
            this.activity = replaceUserIDCardAcitivity;
        }

        @Override
        public final void onNavBarClick(NavigationBar$NavigationBarItem navigationBarItem) {
            // Other navigation items are ignored.
            if (navigationBarItem == NavigationBar$NavigationBarItem.back) {
                this.activity.finish();
            }
        }
    }

    static class ValidUserResponseHandler extends BusinessResponseHandler {
        final ReplaceUserIDCardAcitivity activity;

        ValidUserResponseHandler(ReplaceUserIDCardAcitivity replaceUserIDCardAcitivity, FragmentActivity fragmentActivity, String str) {
            super(fragmentActivity, str, (byte) 0);
            this.activity = replaceUserIDCardAcitivity;
        }

        @Override
        public final void onSuccess(JSONObject jSONObject) {
            super.onSuccess(jSONObject);
            // The progress dialog is dismissed here because onFinish is empty. The current
            // activity stays on the back stack under the new-phone screen.
            DialogController.getInstance().dismiss();
            Intent intent = new Intent(this.activity, ReplaceUserNewPhoneActivity.class);
            this.activity.startActivity(intent);
        }

        @Override
        public final void onFailure(BaseException baseException) {
            DialogController.getInstance().dismiss();
            // A trade error shows the server's description, but only when it is non-empty. An HTTP
            // error shows a fixed message. Any other exception just closes the dialog.
            if (baseException instanceof TradeException) {
                String description = ((TradeException) baseException).getDescription();
                if (!StringUtil.isEmpty(description)) {
                    ToastUtil.showToast(this.activity.getApplicationContext(), description);
                }
            }
            if (baseException instanceof HttpException) {
                ToastUtil.showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.plat_http_error));
            }
        }

        @Override
        public final void onFinish() {
        }
    }
}
