/*
 * Collects an identity card number, checks it locally, then posts it with the logged-in user's
 * mobile number to setting/identifierCheck.do. initContent wires the input field and the next
 * button. A click on that button runs checkIdCard, and the request is built only if the check
 * passes; its reply goes to IdentifierCheckCallback. Both the check and the request pass the text
 * through trim and removeSeparators, so the server receives the same digits that were validated.
 */
package com.fenvetix.android.activity.setting.replaceuserphone;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvetix.android.R;
import app.config2.AppManager;
import com.fenvetix.android.app.BaseActivity;
import app.http.RequestParams;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.ui.component.IDCardNumberInputWatcher;
import app.http.HttpClient;
import com.fenvetix.platform.util.IdCardUtil;
import com.fenvetix.library.util.ToastUtil;

import java.text.ParseException;

public class ReplaceUserIDCardActivity extends BaseActivity {
    private EditText idCardInput;

    @Override
    public final void initContent(Bundle bundle) {
        setContentView(R.layout.activity_replace_user_idcard);
        getToolbar().setTitle(R.string.replacephonenumber);
        this.idCardInput = (EditText) findViewById(R.id.plat_activity_input_verifycode_edittext);
        InputFilter[] filters = new InputFilter[1];
        // The 20-character cap counts the raw text, spaces and hyphens included, before
        // removeSeparators strips them.
        filters[0] = new InputFilter.LengthFilter(20);
        this.idCardInput.setFilters(filters);
        this.idCardInput.addTextChangedListener(new IDCardNumberInputWatcher());
        Button nextButton = (Button) findViewById(R.id.id_common_guide_button);
        nextButton.setText(R.string.com_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public final void onAppResumed() {
        super.onAppResumed();
        if (this.idCardInput != null) {
            // Every resume empties the field, so a number typed before the app went to the
            // background is not left on screen.
            this.idCardInput.setText("");
        }
    }

    private static String removeSeparators(String number) {
        // Deletes every space, hyphen and comma, and turns null into an empty string; for example
        // "1101 0519-9003" becomes "110105199003".
        return number == null ? "" : number.replaceAll(" ", "").replaceAll("-", "").replaceAll(",", "");
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {
            case R.id.id_common_guide_button:
                // When the check fails nothing is sent, because checkIdCard has already shown the
                // error toast.
                if (checkIdCard()) {
                    String phoneNo = AppManager.getInstance().userSession.userInfo.mobile;
                    String identifier = removeSeparators(this.idCardInput.getText().toString().trim());
                    RequestParams params = new RequestParams();
                    params.put("Mobile", phoneNo);
                    params.put("IdentifierType", "00");
                    params.put("Identifier", identifier);
                    HttpClient.create("setting/identifierCheck.do").setParams(params).setCallback(new IdentifierCheckCallback(this, this)).execute();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Blanks at either end are trimmed before separators are removed. isValid can throw
     * ParseException; that case is logged and then handled like an invalid number, with the same
     * toast and a false result.
     */
    private boolean checkIdCard() {
        try {
            String idcardNo = removeSeparators(this.idCardInput.getText().toString().trim());
            if (!IdCardUtil.isValid(idcardNo)) {
                ToastUtil.show(this, R.string.plat_input_ID_Card_error, Toast.LENGTH_SHORT);
                return false;
            }
        } catch (ParseException e) {
            LogUtil.error(e, e.getMessage());
            ToastUtil.show(this, R.string.plat_input_ID_Card_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
