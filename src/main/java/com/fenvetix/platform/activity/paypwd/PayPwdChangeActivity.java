/*
 * Asks for the current six-character payment password before it can be changed. PayPwdInputView
 * collects the input. Once the watched text reaches six characters, onTextChanged hides the
 * keyboard and calls onViewClick with the hidden next button. That call re-reads the value, checks
 * its length, and posts it to setting/checkPayPwd.do after encrypting it with PayPwdEncryptor. A
 * single CheckPayPwdCallback, created with the activity, handles every reply.
 */
package com.fenvetix.platform.activity.paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import app.http.RequestParams;
import app.http.callback.ResponseCallback;
import com.fenvetix.platform.http.ShareRequest;

public class PayPwdChangeActivity extends BaseActivity implements TextWatcher {

    private Button nextButton;
    PayPwdInputView payPwdInput;

    /**
     * Built once when the field is initialized and reused by every request.
     */
    private ResponseCallback responseListener = new CheckPayPwdCallback(this, this);

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        // 1.创建内容布局
        setContentView(LayoutIds.plat_activity_pay_pwd_set);
        setTitle(StringIds.plat_set_pay_change_password);
        // 2.初始化内容布局
        nextButton = (Button) findViewById(ViewIds.id_common_guide_button);
        nextButton.setText(StringIds.com_next);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        // The button stays hidden; submission is driven by onTextChanged instead.
        nextButton.setVisibility(View.GONE);
        ((TextView) findViewById(ViewIds.notice)).setText(StringIds.plat_set_pay_input_password);
        payPwdInput = (PayPwdInputView) findViewById(ViewIds.id_register_input_pay_pwd);
        payPwdInput.addTextChangedListener(this);
        payPwdInput.initKeyboard();
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        // Validation runs whichever view was clicked, but only the next-button id submits. An
        // empty password is silently ignored, and a non-empty one that is not exactly 6 characters
        // raises the error toast.
        boolean isVerify = false;
        String pay_pwd = payPwdInput.getPayPassword();
        // 1.校验密码
        if (pay_pwd != null && !StringUtils.isEmpty(pay_pwd)) {
            if (pay_pwd.length() != 6) {
                ToastUtils.showToast(this, StringIds.plat_input_pay_password_error, Toast.LENGTH_SHORT);
            } else {
                isVerify = true;
            }
        }
        // 2.提交校验请求
        if (isVerify) {
            if (view.getId() == ViewIds.id_common_guide_button) {
                // Read again just before the request is built, so the submitted value matches the
                // field at send time.
                pay_pwd = payPwdInput.getPayPassword();
                RequestParams params = new RequestParams();
                params.put("TrsPassword", com.fenvetix.platform.activity.paypwd.PayPwdEncryptor.encrypt(pay_pwd));
                ShareRequest checkPayPwdReq = new ShareRequest();
                checkPayPwdReq.post("setting/checkPayPwd.do", params);
                checkPayPwdReq.execute(this.responseListener);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is taken from the trimmed displayed text, not from getPayPassword. Reaching
        // exactly 6 both enables the button and submits at once.
        boolean canTouch = s != null && s.toString().trim().length() == 6;
        nextButton.setEnabled(canTouch);

        if (canTouch) {
            payPwdInput.hideKeyboard();
            onViewClick(nextButton);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
