/*
 * Navigation and app-shell bridge for Weex pages, built on LWXNavigator and opening new pages in
 * LWXRenderActivity. Each script call reads the hosting context from the Weex instance. Toolbar
 * calls branch on its type: inside LWXRenderActivity they drive that activity, and inside
 * MainActivity they drive the main toolbar. Most other calls cast the context to FragmentActivity
 * outright to launch business pages, sign in or out, copy text, open other apps with an encrypted
 * token, dispatch ad clicks and close pages.
 */
package com.fenvetix.weex.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.fenvetix.android.activity.business.marketing.BusinessActivity;
import com.fenvetix.android.activity.common.LKLWebViewActivity;
import com.fenvetix.android.activity.common.ThirdPartyWebActivity;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.activity.main.view.MainToolbar;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.weex.LWXRenderActivity;
import com.fenvetix.weex.jrweex.module.LWXNavigator;
import com.taobao.weex.bridge.JSCallback;

import app.config2.AppManager;
import app.bill.util.AppUtils;
import app.log.LogHub;
import app.util2.StringUtils2;
import app.util2.codec.Base64Utils;
import app.util.security.TripleDesUtils;
import app.bundle.LauncherManager;
import com.fenvetix.library.util.ToastUtil;
import app.weex.WeexConfig;
import app.account.AccountUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LWXNavigatorModule extends LWXNavigator {
	/**
	 * Values sent back under the "flag" key by clipboard and open.
	 */
	public int SUCCESS = 1;
	public int FAIL = 0;
	public static final String TAG = "LWXNavigatorModule";

	@JSMethod
	public void hideBackButton() {
		// Inside a render activity the back button is hidden by locking rendering, and in
		// MainActivity by hiding the toolbar's pop button; any other host is ignored.
		Context context = mWXSDKInstance.getContext();
		if (context instanceof LWXRenderActivity) {
			((LWXRenderActivity) context).lockRendering();
		} else if (context instanceof MainActivity) {
			MainToolbar toolbar = ((MainActivity) context).getMainToolbar();
			if (toolbar != null) {
				toolbar.hidePopBtn();
			}
		}
	}

	@Override
	public Class getRenderClass() {
		return LWXRenderActivity.class;
	}

	@JSMethod
	public void setRightButton(String message) {
		Context context = mWXSDKInstance.getContext();
		if (context instanceof LWXRenderActivity) {
			((LWXRenderActivity) context).setActionButton(message);
		} else if (context instanceof MainActivity) {
			final MainActivity activity = (MainActivity) context;
			final MainToolbar toolbar = activity.getMainToolbar();
			if (toolbar != null && message != null) {
				// A path under /static/ is treated as an icon: "/static/share.png" drops its
				// leading slash to "static/share.png", buildUrl makes it absolute, and Glide loads
				// it at 72 by 72 into the toolbar; any other text becomes the action button's
				// label.
				if (message.startsWith("/static/")) {
					String src = message.substring(1);
					final String url = WeexConfig.getInstance().buildUrl(src);
					Glide.with(activity).load(url).into(new SimpleTarget<Drawable>(72, 72) {
						@Override
						public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							toolbar.setWebAppFragmentActionImage(resource);
						}
					});
				} else {
					toolbar.setWebAppFragmentActionText(message);
				}
			}
		}

	}

	@JSMethod
	public void setTitle(String message) {
		// Sets the title on whichever toolbar the host owns; a null MainActivity toolbar is
		// skipped.
		Context context = mWXSDKInstance.getContext();
		if (context instanceof LWXRenderActivity) {
			LWXRenderActivity activity = (LWXRenderActivity) context;
			if (activity == null) {
				return;
			}
			activity.setToolbarTitle(message);
		} else if (context instanceof MainActivity) {
			MainToolbar toolbar = ((MainActivity) context).getMainToolbar();
			if (toolbar != null) {
				toolbar.setTitle(message);
			}
		}
	}

	/**
	 * Casts the host to BaseActivity and asks it to start login for a result with request code 37.
	 */
	@JSMethod
	public void login() {
		((BaseActivity) mWXSDKInstance.getContext()).startLoginForResult(37);
	}

	@JSMethod
	public void loginNew(String message) {
		AccountUtils.goToLogin((FragmentActivity) mWXSDKInstance.getContext());
	}

	@JSMethod
	public void logout() {
		AccountUtils.logoutAndGoToLogin((FragmentActivity) mWXSDKInstance.getContext());
	}

	/**
	 * 跳转
	 * business jump
	 *
	 * @param packageName 跳转的 native 包名
	 */
	@JSMethod
	public void openBusiness(String packageName, HashMap<String, Object> launchParams) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		// Launch parameters go through Gson and org.json so LauncherManager can turn them into a
		// Bundle; if parsing fails, the stack trace is printed and json is passed on as null.
		String jsonString = new Gson().toJson(launchParams, HashMap.class);
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = LauncherManager.jsonToBundle(json);
		LauncherManager.getInstance().launch(activity, packageName, bundle);
	}

	@JSMethod
	public void openWebApp(HashMap<String, Object> launchParams) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		String jsonString = new Gson().toJson(launchParams, HashMap.class);
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = LauncherManager.jsonToBundle(json);
		// Same conversion as openBusiness, but it always launches the package named WebContainer.
		LauncherManager.getInstance().launch(activity, "WebContainer", bundle);
	}

	/**
	 * 判断各 scheme 是否可以打开
	 */
	@JSMethod
	public void canOpen(ArrayList schemeList, JSCallback callback) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		Map<String, Object> result = new HashMap<>();
		String schemeObject;
		// Each scheme is mapped to what ToastUtil.canOpen reports; repeated schemes collapse to
		// one key, and an element that is not a String throws ClassCastException before the
		// callback runs.
		for (int index = 0; index < schemeList.size(); index++) {
			schemeObject = (String) schemeList.get(index);
			result.put(schemeObject, ToastUtil.canOpen(activity, schemeObject));
		}
		callback.invoke(result);
	}

	/**
	 * 剪贴板的回调方法
	 *
	 * @param message  内容
	 * @param callback 回调
	 */
	@JSMethod
	public void clipboard(String message, JSCallback callback) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		Map<String, Object> result = new HashMap<>();
		// Empty or null text is not copied and reports flag FAIL (0).
		if (TextUtils.isEmpty(message)) {
			result.put("flag", FAIL);
			callback.invoke(result);
			return;
		}
		ClipData clip = ClipData.newPlainText("text", message);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(clip);
		result.put("flag", SUCCESS);
		callback.invoke(result);
	}

	@JSMethod
	public void removeKeyboard() {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View decorView = activity.getWindow().getDecorView();
		if (inputMethodManager == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
	}


	/**
	 * 打开指定包名的应用
	 *
	 * @param isContinue 是否携带跳转参数
	 * @param packageStr 包名
	 * @param callBack   回调
	 */
	@JSMethod
	public void open(boolean isContinue, String packageStr, JSCallback callBack) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		Map<String, Object> result = new HashMap<>();
		// The callback fires only on failure: an empty package name, no launch intent, an empty
		// jump URL or ActivityNotFoundException all report flag FAIL, while a successful start
		// returns without invoking it.
		if (StringUtils2.isNotEmpty(packageStr)) {
			// 校验是否已安装应用
			PackageManager packageManager = activity.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packageStr);
			if (intent != null) {
				if (isContinue) {
					String jumpParams = getJumpParams();
					if (TextUtils.isEmpty(jumpParams)) {
						result.put("flag", FAIL);
						callBack.invoke(result);
						return;
					}
					// With isContinue, the package's launch intent is replaced by a bare intent
					// carrying only the encrypted jump URL, so Android picks the target from that
					// URL rather than from packageStr.
					intent = new Intent();
					intent.setData(Uri.parse(jumpParams));
				}
				try {
					activity.startActivity(intent);
					return;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		result.put("flag", FAIL);
		callBack.invoke(result);
	}

	/**
	 * Public key given to AppUtils.parsePublicKey to encrypt the per-call Triple DES key in
	 * getJumpParams.
	 */
	public static final String pKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsUPM3OLCM09leV6/FQ5pMnmQa+f2kSCY+A1dB5HKPIvfZ3rGT4/YNMDaSAYt8x1rZZeLjzLrt1T8WbwFDoTIrMSS+3NJgUYqMv9+EDXar72UJHLAgWoWxYeXn46SMKsqD+3PgPldtkweZQ+3cAhZMBk/0IeJzoru3yqWb6ABiwQIDAQAB";

	/**
	 * Builds a jump URL by hybrid encryption. A fresh Triple DES key encrypts the JSON {token,
	 * tag:"home"}, and the RSA public key encrypts that DES key. Both results are Base64-encoded
	 * without line wraps into the data and key query parameters, alongside accessChannel.
	 */
	private String getJumpParams() {
		try {
			// Any exception here, for example an absent user session, is logged and turns into an
			// empty string, which open treats as failure.
			String token = AppManager.getInstance().userSession.userInfo.accessToken;
			//主app
			String accessChannel = "30001";
			JSONObject req = new JSONObject();
			req.put("token", token);
			req.put("tag", "home");
			byte[] desKey = TripleDesUtils.generateKey();
			byte[] encryptedRequest = TripleDesUtils.encrypt(desKey, req.toString().getBytes("UTF-8"));
			byte[] encryptedKey = AppUtils.rsaEncrypt(desKey, AppUtils.parsePublicKey(pKeyStr));
			String data = new String(Base64Utils.encode(encryptedRequest, Base64.NO_WRAP), "UTF-8");
			String key = new String(Base64Utils.encode(encryptedKey, Base64.NO_WRAP), "UTF-8");
			String url = "kaolazhengxin://partner.example?";
			url = url.concat("key=").concat(key).concat("&data=").concat(data).concat("&accessChannel=").concat(accessChannel);
			// Base64 output can contain '+', which query decoding reads as a space, so it is
			// escaped to %2B and spaces become %20; "ab+c" becomes "ab%2Bc".
			url = url.replace(" ", "%20").replace("+", "%2B");
			return url;
		}catch (Exception e){
			LogHub.error(TAG, e.getMessage());
		}
		return "";
	}

	/**
	 * Dispatches an ad click on its Type field after tracking it. Type 1 opens an H5 page in
	 * LKLWebViewActivity with a BusinessActivity built from the whole JSON. Type 2 launches the
	 * native target named in Para with BusPara as a Bundle. Type 3 opens Para as a third-party web
	 * page titled by Title. Type 4 opens an optional URL and then an installed app. Any other
	 * value, including a missing Type read as 0, is only tracked.
	 */
	@JSMethod(uiThread = true)
	public void startAd( HashMap<String, Object> data) {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		String jsonString = new Gson().toJson(data, HashMap.class);
		try {
			JSONObject json = new JSONObject(jsonString);
			String id = json.optString("AdId");
			int type = json.optInt("Type", 0);
			String para = json.optString("Para");
			if (type == 1) {
				BusinessActivity.trackPage("Activity-2", id);
				//打开H5页面
				Intent intent = new Intent(activity, LKLWebViewActivity.class);
				BusinessActivity businessActivity = new BusinessActivity(json);
				intent.putExtra(BusinessActivity.class.getName(), businessActivity);
				activity.startActivity(intent);
				return;
			}
			if (type == 2) {
				BusinessActivity.trackPage("Activity-1", id);
				//打开native的activity
				String busPara = json.optString("BusPara");
				Bundle bundle = null;
				if (!TextUtils.isEmpty(busPara)) {
					JSONObject extra = null;
					// Malformed BusPara still launches the target, with an empty bundle instead of
					// failing.
					try {
						extra = new JSONObject(busPara);
					} catch (JSONException e) {
						extra = new JSONObject();
					}
					bundle = LauncherManager.jsonToBundle(extra);
				}
				LauncherManager.getInstance().launch(activity, para, bundle, 0);
				return;
			}
			if (type == 3) {
				BusinessActivity.trackPage("Activity-3", id);
				String title = json.optString("Title");
				//打开第三方网页
				Intent intent = new Intent(activity, ThirdPartyWebActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("url", para);
				activity.startActivity(intent);
				return;
			}
			if (type != 4) {
				BusinessActivity.trackPage("Activity-4", id);
				return;
			}
			try {
				BusinessActivity.trackPage("Activity-5", id);
				// type = 4：打开扩展参数中的 url，并启动已安装的第三方应用
				JSONObject object = new JSONObject(json.optString("BusPara")).getJSONObject("android");
				String url = object.optString("url", "");
				String packageName = object.optString("packageName");
				String launchCls = object.optString("launchCls");
				// The URL and the app launch are independent, so both can start one after the
				// other; the app is started by explicit component from packageName and launchCls.
				if (StringUtils2.isNotEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
				if (BusinessActivity.isPackageInstalled(activity, packageName)) {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(packageName, launchCls);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cn);
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				LogHub.error("", e.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭当前页面
	 */
	@Override
	@JSMethod
	public void finish() {
		FragmentActivity activity = (FragmentActivity) mWXSDKInstance.getContext();
		if (activity instanceof LWXRenderActivity) {
			super.finish();
		} else if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("Index", 0);
			intent.putExtra("parameter", bundle);
			mainActivity.forwardNewIntent(intent);
		}
	}

	/**
	 * 关闭id 标识的页面
	 *
	 * @param id 页面唯一标识
	 */
	@JSMethod
	public void finish(String id) {
		AppManager appManager = AppManager.getInstance();
		LinkedList<FragmentActivity> activityStack = appManager.activityStack;
		if (TextUtils.isEmpty(id) || activityStack == null) {
			finish();
			return;
		}
		boolean hasActivity = false;
		for (FragmentActivity activity : activityStack) {
			if (!(activity instanceof LWXRenderActivity)) {
				continue;
			}
			String url = ((LWXRenderActivity) activity).getUrl();
			// Matching is by substring, so a short id can match several URLs; the walk below stops
			// at the match nearest the end of the stack.
			if (!TextUtils.isEmpty(url) && url.contains(id)) {
				hasActivity = true;
				break;
			}
		}
		// 如果搜索不到id，直接关闭当前页面
		if (!hasActivity) {
			finish();
		} else {
			for (int index = activityStack.size() - 1; index >= 0; index--) {
				FragmentActivity activity = activityStack.get(index);
				if (!(activity instanceof LWXRenderActivity)) {
					activity.finish();
				} else {
					LWXRenderActivity weexActivity = (LWXRenderActivity) activity;
					String url = weexActivity.getUrl();
					if (!TextUtils.isEmpty(url)) {
						if (url.contains(id)) {
							// 如果找到,就直接退出,否则只能退到当前Activity
							return;
						}
						activity.finish();
					} else {
						activity.finish();
					}
				}
			}
		}
	}

}
