/*
 * Collects a real name and an 18-character ID number, checks both locally, and sends them with the
 * caller's phone number to the user-info check endpoint. initContent wires the two fields, caps
 * their lengths and reads the login_name extra. onViewClick runs the checks in order and stops at
 * the first failure with a toast. The name, ID and phone each go through
 * AccountUtils.encryptLoginData before sending, and AuthenticationLoginCallback, given this
 * activity twice, handles the response.
 */
package com.fenvetix.android.activity.login;

import android.os.Bundle;
import android.view.View;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.koalaui.component.ClearEditText;

import app.account.AccountUtils;
import app.http.RequestParams;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;
import app.login.callback.AuthenticationLoginCallback;

import java.util.Map;

/**
 * 实名认证
 */
public class AuthenticationLoginActivity extends BaseActivity {
    public ClearEditText nameEdit;     //姓名
    public ClearEditText idNumEdit;    //身份证号
    /**
     * Set only when the launching intent carries login_name. Otherwise it stays null and is still
     * passed to encryptLoginData and sent as MobilePhone.
     */
    public String loginName;           //登录信息

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_authentication);

        // 使用自定义的标题栏
        getToolbar().setTitle("");
        getToolbar().setNavigationIconAndText(getResources().getDrawable(R.drawable.left_arrow_blue), "返回");
        getToolbar().setNavigationTextSize(50.0F);

        /** 初始化组件 **/
        nameEdit = (ClearEditText) findViewById(R.id.plat_activity_authentication_setName_edit);        // 姓名
        idNumEdit = (ClearEditText) findViewById(R.id.plat_activity_authentication_setIDNum_edit);      // 身份证号

        // The filters stop typing past the cap, so later checks never see more than 15 name or 18
        // ID characters. Shorter values still need the checks below.
        nameEdit.setFilters(ToastUtil.lengthFilter(15));     // 姓名最多15字符
        idNumEdit.setFilters(ToastUtil.lengthFilter(18));    // 身份证号最大18字符

        // 下一步 btn
        findViewById(R.id.plat_activity_setauthentication_next_button).setOnClickListener(this);
        if (getIntent() != null && getIntent().hasExtra("login_name")) {
            loginName = getIntent().getStringExtra("login_name");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.plat_activity_setauthentication_next_button) {       // 点击实名认证按钮
            String name = nameEdit.getText().toString().trim();                         // 姓名
            // Upper-casing means a lowercase x typed as the final check character reaches the
            // length and validity checks as X.
            String idNum = idNumEdit.getText().toString().trim().toUpperCase();         // 身份证号

            /** 校验姓名 **/
            if (name.length() < 2) {
                ToastUtil.showToast(R.string.plat_authentication_name_inputformat_error);      // 姓名：输入格式错误
                return;
            }
            // Names with a middle dot (U+00B7) or bullet (U+2022) take the second pattern. All
            // other names must consist only of characters in U+4E00 to U+9FA5, so digits, Latin
            // letters and spaces fail.
            boolean isName;
            // The dotted pattern allows exactly one separator with at least one CJK character on
            // each side. Two separators, or a leading or trailing dot, fail the match.
            if (!name.contains("\u00b7") && !name.contains("\u2022")) {
                isName = name.matches("^[\\u4e00-\\u9fa5]+$");
            } else {
                // 含间隔号的姓名
                isName = name.matches("^[\\u4e00-\\u9fa5]+[\u00b7\u2022][\\u4e00-\\u9fa5]+$");
            }
            if (!isName) {
                ToastUtil.showToast(R.string.plat_authentication_name_inputformat_error);
                return;
            }
            /** 校验身份证号 **/
            if (StringUtils2.isEmpty(idNum)) {          //身份证号：空
                ToastUtil.showToast(R.string.plat_authentication_idNum_empty);
                return;
            }
            // Runs after the empty check, so a 15- or 17-character entry gets the format-invalid
            // toast rather than the empty toast.
            if (idNum.length() != 18) {          //身份证号：输入格式错误
                ToastUtil.showToast(R.string.plat_authentication_idNum_inputformat_invalid);
                return;
            }
            // 校验身份证号有效性
            try {
                // A RuntimeException from the validator is only printed. Control then falls
                // through to the request as if the number had passed.
                if (!ToastUtil.isValidIdNumber(idNum)) {
                    ToastUtil.showToast(R.string.plat_authentication_idNum_inputformat_error);    // 校验失败
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            /** 验证通过，加密姓名和身份证号，请求是否为银行用户 **/
            String customerName = AccountUtils.encryptLoginData(name);      // 姓名加密
            String certID = AccountUtils.encryptLoginData(idNum);           // 身份证号加密

            // 是否为银行用户接口
            String url = "common/checkUserInfoByMobile.do";

            String mobilePhone = AccountUtils.encryptLoginData(loginName);      // 手机号码加密

            // The cast picks the Map overload of the constructor, passing null.
            RequestParams params = new RequestParams((Map) null);
            params.putString("CustomerName", customerName);
            params.putString("MobilePhone", mobilePhone);       // 手机号
            params.putString("Identifier", certID);             // 身份证号

            // The request is built and executed here. Its result is handled by the callback, not
            // by this method.
            HttpClient.request(url)
                    .setParams(params)
                    .setCallback(new AuthenticationLoginCallback(this, this))
                    .execute();
        }
    }

    @Override
    public boolean needsLogin() {
        // Returning false lets this screen open without a logged-in session.
        return false;
    }
}
