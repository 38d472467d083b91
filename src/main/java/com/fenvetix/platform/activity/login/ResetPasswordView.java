/*
 * A compound view that inflates the new-password and confirm-password fields and caps each at 20
 * characters. As a LabelSwitch listener, it switches both fields together between masked and
 * visible text.
 */
package com.fenvetix.platform.activity.login;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.koalaui.component.LabelSwitch;

public class ResetPasswordView extends LinearLayout
		implements LabelSwitch.OnSwitchListener {
    
    EditText passwordEditText;
    EditText confirmPasswordEditText;

    private Context ctx;

    public ResetPasswordView(Context context) {
        this(context, null);
        // The two-argument constructor has already set ctx and inflated the layout, so the only
        // job left here is this assignment.
        this.ctx = context;
    }

    public ResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        LayoutInflater.from(ctx).inflate(R.layout.plat_activity_register_password, this);

        passwordEditText = (EditText) findViewById(R.id.id_register_password_layout);
        // ToastUtil.lengthFilter(20) supplies the InputFilter array, limiting the field to 20
        // characters.
        passwordEditText.setFilters(ToastUtil.lengthFilter(20));
        confirmPasswordEditText = (EditText) findViewById(R.id.id_register_confim_password_layout);
        confirmPasswordEditText.setFilters(ToastUtil.lengthFilter(20));
    }

    @Override
    public final void onSwitch(LabelSwitch.ESwitchStatus sts) {
        // OFF masks both fields and ON shows them as plain text. Any other status leaves the input
        // types unchanged.
        if (LabelSwitch.ESwitchStatus.OFF == sts) {
            passwordEditText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordEditText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (LabelSwitch.ESwitchStatus.ON == sts) {
            passwordEditText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPasswordEditText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
    
    /**
     * 清空2个密码输入框内容
     */
    public final void clear() {
    	passwordEditText.setText("");
    	confirmPasswordEditText.setText("");
    }
    
    /**
     * 设置密码输入框提示
     */
    public final void setPasswordHint(int resId) {
    	passwordEditText.setHint(resId);
    }
    
    /**
     * 设置确认密码输入框提示
     */
    public final void setConfirmPasswordHint(int resId) {
    	confirmPasswordEditText.setHint(resId);
    }

}
