/*
 * Shows the client version and a composed build label, and links to agreement pages, a service
 * phone call and a hidden push-info screen. The label starts from a fixed prefix and appends M
 * (build number), S (sub-version) and C (two-digit channel) markers when present. An observer on
 * the loaded weex version later inserts a W marker before the C part, or before the closing
 * parenthesis if there is no C. Agreement rows launch the "httpload" page through LauncherManager
 * with an agrtType. The phone button requests CALL_PHONE on API 23+ before dialing.
 */
package com.fenvetix.android.activity.setting.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.lifecycle.Observer;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.config2.AppContext;
import app.util2.StringUtils2;
import com.fenvetix.library.util.ToastUtil;
import app.bundle.LauncherManager;
import app.core.AppConfig;
import app.weex.version.WeexVersionLoader;
import app.account.AccountUtils;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {
	public ImageView logoView;
	public ImageButton servicePhoneButton;
	public TextView serviceProtocolView;
	public TextView versionView;
	public TextView networkAgreementView;
	public TextView privacyAgreementView;
	public TextView buildTimeView;

	/**
	 * Permission list passed to requestPermissions with request code 200, which
	 * onRequestPermissionsResult checks for.
	 */
	public String[] permissions = new String[]{Manifest.permission.CALL_PHONE};

	@Override
	public void initContent(Bundle bundle) {
		setContentView(R.layout.activity_setting_aboutus);
		getToolbar().setTitle(R.string.aboutus);
		logoView = findViewById(R.id.iv_lakalalogo);
		servicePhoneButton = findViewById(R.id.btn_servicephone);
		serviceProtocolView  = findViewById(R.id.lakalaserviceprotocal);
		versionView = findViewById(R.id.tv_version);
		networkAgreementView = findViewById(R.id.fenvetix_network_payment_service_agreement_textview);
		privacyAgreementView = findViewById(R.id.fenvetix_privacy_agreement_textview);
		buildTimeView = findViewById(R.id.build_time);
		String buildTime = "201912061149";
		String build = ToastUtil.getBuildNumber(this);
		String subVersion = AccountUtils.getSubVersion();

		if (StringUtils2.isNotEmpty(build)) {
			// Markers are appended in the order M, S, C. For example, build "12", sub-version "3"
			// and channel "5" give prefix + "M12S3C05".
			buildTime = buildTime.concat("M" + build);
		}
		if (StringUtils2.isNotEmpty(subVersion)) {
			buildTime = buildTime.concat("S" + subVersion);
		}

		String channel = AppContext.getInstance().getChannel();
		if (StringUtils2.isNotEmpty(channel)) {
			if (channel.length() == 1) {
				// A one-character channel is padded with a leading zero, so "5" becomes "05".
				channel = "0".concat(channel);
			}
			buildTime = buildTime.concat("C" + channel);
		}

		buildTimeView.setText(String.format("Build(%s)", buildTime));

		final TextView buildDetailView = findViewById(R.id.build_detail);
		AppConfig.reset();

		versionView.setText(new StringBuilder("云舟客户端 ").append(ToastUtil.getVersionName(this)).append(" (Android)").toString());
		logoView.setOnClickListener(this);
		servicePhoneButton.setOnClickListener(this);
		serviceProtocolView.setOnClickListener(this);
		networkAgreementView.setOnClickListener(this);
		privacyAgreementView.setOnClickListener(this);

		// 监听加载到的 weex 版本号
		WeexVersionLoader.getInstance().queryWeexVersion(null).observe(this, new Observer() {
			@Override
			public void onChanged(Object o) {
				// Assumes the observed value is an Integer.
				int version = (Integer) o;
				String buildTime = (String) buildTimeView.getText();
				// The insertion point is the first "C" in the displayed text, otherwise its
				// closing ")". For example, "Build(PM12C05)" with version 7 becomes
				// "Build(PM12W7C05)", and "Build(PM12)" becomes "Build(PM12W7)".
				int markPosition = buildTime.indexOf("C");
				if (markPosition < 0) {
					markPosition = buildTime.lastIndexOf(")");
				}
				String mark = buildTime.substring(markPosition);
				String versionString = "W" + version;

				buildTimeView.setText(String.format("%s%s%s", buildTime.substring(0, markPosition), versionString, mark));
			}
		});
	}

	@Override
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_lakalalogo:
				// The counter persists across taps; the sixth tap opens PushInfoActivity and
				// resets it to 0.
				logoClickCount++;
				if (logoClickCount == 6) {
					logoClickCount = 0;
					Intent intent = new Intent(this, PushInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				break;
			// 网络支付服务协议
			case R.id.fenvetix_network_payment_service_agreement_textview: {
				// The three agreement cases differ only in title and agrtType; the action, url and
				// agrtMark "02" are the same.
				Bundle args = new Bundle();
				args.putString("title", "网络支付业务服务协议");
				args.putString("action", "agrtContent|field");
				args.putString("url", "queryAgrtContent.do");

				Bundle params = new Bundle();
				params.putString("agrtType", "WEBPAY");
				params.putString("agrtMark", "02");
				args.putBundle("args", params);

				LauncherManager.getInstance().launch(this, "httpload", args, 0);
				break;
			}
			// 隐私政策
			case R.id.fenvetix_privacy_agreement_textview: {
				Bundle args = new Bundle();
				args.putString("title", "隐私政策");
				args.putString("action", "agrtContent|field");
				args.putString("url", "queryAgrtContent.do");

				Bundle params = new Bundle();
				params.putString("agrtType", "YSZC");
				params.putString("agrtMark", "02");
				args.putBundle("args", params);

				LauncherManager.getInstance().launch(this, "httpload", args, 0);
				break;
			}
			// 平台服务协议
			case R.id.lakalaserviceprotocal: {
				Bundle args = new Bundle();
				args.putString("title", "云舟平台服务协议");
				args.putString("action", "agrtContent|field");
				args.putString("url", "queryAgrtContent.do");

				Bundle params = new Bundle();
				params.putString("agrtType", "LKLPSA");
				params.putString("agrtMark", "02");
				args.putBundle("args", params);

				LauncherManager.getInstance().launch(this, "httpload", args, 0);
				break;
			}
			case R.id.btn_servicephone:
			// SDK_INT above 22 means Android 6.0 or later, where CALL_PHONE has to be granted at
			// runtime.
			if(Build.VERSION.SDK_INT > 22){//android6.0权限校验
				requestPermissions(permissions,200);
			} else {
				callServicePhone();
			}
				break;

			default:
				break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 200) {
			// An empty result array, as when the request is interrupted, counts as denied.
			boolean granted = grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if(granted){
				callServicePhone();
			} else {
				ToastUtil.showToast(R.string.plat_call_reminder);
			}
		}
	}

	public void callServicePhone(){
		// Dials only if CALL_PHONE is granted at this moment, on either code path.
		int checkStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);//检查CALL_PHONE权限是否开启
		if (checkStatus == PackageManager.PERMISSION_GRANTED) {
			ToastUtil.dialNumber(this,"5550100");
		}
	}

	public int logoClickCount = 0;
}
