/*
 * ButterKnife binder for LoginFragment: the constructor, called through ButterKnife.bind in
 * onCreateView, finds every required view in the fragment_login layout, assigns it to the
 * fragment's fields and attaches debouncing click listeners. The login button listener checks the
 * phone and password, copies them into the fragment's LoginVerifyController, and then either uses
 * the pending pre-login result or requests common/loginPre.do. The other listeners call
 * registration, forgot-password and server switching on the fragment, or switch the host
 * LoginActivity's page. unbind removes the listeners and clears the fields, and only its first
 * call has any effect.
 */
package com.fenvetix.android.activity.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.login.LoginActivity;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.koalaui.component.ClearEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.util2.StringUtils2;
import app.login.callback.LoginPreCallback;
import app.login.callback.LoginVerifyController;
import com.fenvetix.library.util.ToastUtil;
import app.http.HttpClient;

public class LoginFragment_ViewBinding implements Unbinder {

	/**
	 * Set to null by unbind, which marks the binding as released.
	 */
	private LoginFragment target;

	public LoginFragment_ViewBinding(final LoginFragment target, View source) {
		this.target = target;
		// Throws if a required view is missing from the layout or has a different type.
		target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_phone_edit,
				"field 'phoneEditText'", ClearEditText.class);
		target.passEdit = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_password_edit,
				"field 'passEdit'", SecurityEditText.class);
		View view = Utils.findRequiredView(source, R.id.plat_activity_login_button,
				"field 'loginButton' and method 'loginBtnClick'");
		target.loginButton = Utils.castView(view, R.id.plat_activity_login_button,
				"field 'loginButton'", Button.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {

				// The phone is normalized the same way as in onPhoneTextChanged, and "loginPass"
				// must match the keyboard entry key set in onCreateView.
				String loginName = target.normalizePhone(target.phoneEditText.getText().toString().trim());
				String transPwd = target.passEdit.decrypt("loginPass").trim();
				boolean validated = false;
				// An empty phone and an invalid phone get the same message, and every failure uses
				// a dialog with a single "重新输入" action that only clears the password.
				if (StringUtils2.isEmpty(loginName)) {
					target.errorMessage = "请输入正确的11位手机号";
					target.showErrorDialog(target.errorMessage, "重新输入", null);
				} else if (!ToastUtil.isValidMobile(loginName)) {
					target.errorMessage = "请输入正确的11位手机号";
					target.showErrorDialog(target.errorMessage, "重新输入", null);
				} else if (StringUtils2.isEmpty(transPwd)) {
					target.errorMessage = "请输入您的密码";
					target.showErrorDialog(target.errorMessage, "重新输入", null);
				} else {
					int len = transPwd.length();
					// Accepts 6 to 30 characters, inclusive: 5 fails and 6 passes.
					if (len < 6 || len > 30) {
						target.errorMessage = "输入密码位数不正确";
						target.showErrorDialog(target.errorMessage, "重新输入", null);
					} else {
						validated = true;
					}
				}

				if (validated) {
					String mobile = target.normalizePhone(target.phoneEditText.getText().toString().trim());
					String password = target.passEdit.decrypt("loginPass").trim();
					// The presenter keeps the host activity and credentials, so later steps such
					// as verification or pre-login callbacks can log in with them.
					LoginVerifyController presenter = target.loginPresenter;
					FragmentActivity activity = target.getActivity();
					presenter.hostActivity = activity;
					presenter.loginName = mobile;
					presenter.password = password;
					// 已有预登录结果时直接使用，否则先请求预登录
					if (presenter.loginInProgress.getAndSet(false) && StringUtils2.isNotEmpty(presenter.loginToken)) {
						// imgToken "1" sends the user through verification first, and any other
						// value logs in right away with the stored token.
						if (StringUtils2.contentEquals(presenter.imgToken, "1")) {
							presenter.showVerification(activity);
						} else {
							presenter.login(activity, mobile, password, presenter.loginToken, "");
						}
					} else {
						// With no pending pre-login, LoginPreCallback receives the activity and
						// credentials so it can go on with the login.
						HttpClient.newRequest("common/loginPre.do")
								.setCallback(new LoginPreCallback(presenter, activity, activity, mobile, password))
								.execute();
					}

				}
			}
		});
		view = Utils.findRequiredView(source, R.id.plat_activity_register_button,
				"field 'regButton' and method 'registerBtnClick'");
		target.regButton = Utils.castView(view, R.id.plat_activity_register_button,
				"field 'regButton'", Button.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.registerBtnClick();
			}
		});
		target.checkBox = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_checkbox,
				"field 'checkBox'", CheckBox.class);
		target.checkReminder = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_reminder,
				"field 'checkReminder'", TextView.class);
		view = Utils.findRequiredView(source, R.id.plat_activity_login_forgetpwd_text,
				"field 'forgetText' and method 'forgotPasswordClick'");
		target.forgetText = Utils.castView(view, R.id.plat_activity_login_forgetpwd_text,
				"field 'forgetText'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.openForgetPassword();
			}
		});
		view = Utils.findRequiredView(source, R.id.plat_activity_login_linearlayout_below,
				"field 'bottomView' and method 'bottomViewClick'");
		target.bottomView = Utils.castView(view, R.id.plat_activity_login_linearlayout_below,
				"field 'bottomView'", LinearLayout.class);
		// Requires the host to be a LoginActivity; it switches that activity to page 1.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				((LoginActivity) target.getActivity()).setCurrentPage(1);
			}
		});
		target.rl = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_rl,
				"field 'rl'", RelativeLayout.class);
		target.llTopView = Utils.findRequiredViewAsType(source, R.id.plat_activity_login_top_ll,
				"field 'llTopView'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.plat_activity_login_change_url_textview,
				"field 'urlChangeView' and method 'urlChangeClick'");
		target.urlChangeView = Utils.castView(view, R.id.plat_activity_login_change_url_textview,
				"field 'urlChangeView'", TextView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.urlChangeClick();
			}
		});
		target.imgTop = Utils.findRequiredViewAsType(source, R.id.img_top,
				"field 'imgTop'", ImageView.class);
		target.imgBottom = Utils.findRequiredViewAsType(source, R.id.img_bottom,
				"field 'imgBottom'", ImageView.class);
	}

	@Override
	public void unbind() {
		LoginFragment target = this.target;
		// A null target means unbind already ran, so a second call changes nothing.
		if (target == null) {
			return;
		}
		this.target = null;

		// Listeners are removed first, while the fields still refer to the views.
		target.loginButton.setOnClickListener(null);
		target.regButton.setOnClickListener(null);
		target.forgetText.setOnClickListener(null);
		target.bottomView.setOnClickListener(null);
		target.urlChangeView.setOnClickListener(null);

		target.phoneEditText = null;
		target.passEdit = null;
		target.loginButton = null;
		target.regButton = null;
		target.checkBox = null;
		target.checkReminder = null;
		target.forgetText = null;
		target.bottomView = null;
		target.rl = null;
		target.llTopView = null;
		target.urlChangeView = null;
		target.imgTop = null;
		target.imgBottom = null;
	}

}
