/*
 * Handles payment calls from the page: opening another app or a web page, showing and closing the
 * payment dialog, and offering a one-time prompt to turn on fingerprint or face payment. execute
 * refreshes mActivity on every call, and showBiometricTips uses it as the dialog host. Dialog work
 * goes to task objects that receive this plugin, and dismissal goes through the shared
 * DialogController. Unknown actions return false.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.cordova.plugin.task.PaymentSettingsDialogListener;
import app.cordova.plugin.task.ResetCashierFlagTask;
import app.cordova.plugin.task.ShowDialogWithCallbackTask;
import app.common.PreferenceHelper;
import app.config2.AppManager;
import app.core.BiometricAuth;
import app.http.HttpClient;
import app.log.LogHub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台插件.
 * 负责与支付相关的操作.
 */
public class CashierPlugin extends CordovaPlugin {

    public FragmentActivity mActivity;
    public boolean payStarted;

    /**
     * Always returns true, so closePay is reported as handled.
     */
    public final boolean dismissDialog() {
        DialogController.getInstance().dismissDialog();
        return true;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mActivity = (FragmentActivity) this.cordova.getActivity();
        FragmentManager manager = mActivity.getSupportFragmentManager();

        if ("openApp".equals(action)) {
            // The first argument is URL-decoded before routing. Values containing "http" open a
            // web page; anything else must be a package and activity name pair.
            String url = HttpClient.decodeUrl(args.get(0).toString());
            String type = args.optString(1);
            LogHub.debug("", "url = " + url);

            try {
                Intent intent;
                if (url.contains("http")) {
                    // Type "0" opens the URL in the app's own web view activity with a close
                    // button, reusing or clearing down to an existing instance. Any other type
                    // hands the URL to a browser through a VIEW intent.
                    if (type.equals("0")) {
                        intent = new Intent();   //新建Intent
                        ComponentName componentName = new ComponentName("com.fenvetix.android",
                                "com.fenvetix.android.activity.common.LKLWebViewActivity");

                        intent.putExtra("url", url);
                        intent.putExtra("showCloseButton", true);
                        intent.putExtra("type", "cashier");
                        intent.setComponent(componentName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                    }
                } else {
                    // A target such as "com.example.app|com.example.app.ResultActivity" must split
                    // into exactly two parts. Any other count, an unknown component or a component
                    // that is not exported throws, and the exception is reported as an error.
                    String[] params = url.split("\\|");
                    if (2 != params.length) {
                        throw new RuntimeException("callback format is error");
                    }
                    intent = new Intent();
                    ComponentName componentName = new ComponentName(params[0], params[1]);
                    ActivityInfo activityInfo = this.cordova.getActivity().getPackageManager()
                            .getActivityInfo(componentName, 0);
                    if (!activityInfo.exported) {
                        throw new RuntimeException("callback component is not exported");
                    }
                    intent.setComponent(componentName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                this.cordova.getActivity().startActivity(intent);
                return true;
            } catch (Exception ex) {
                // The exception message goes to the callback, but execute still returns true, so
                // the call counts as handled.
                callbackContext.error(ex.getMessage());
                return true;
            }

        } else if ("pay".equals(action)) {
            JSONObject param = args.getJSONObject(0);
            // A task holding the callback shows the dialog on the UI thread, and
            // ResetCashierFlagTask is posted to run 500 ms later.
            this.cordova.getActivity().runOnUiThread(new ShowDialogWithCallbackTask(this, param, callbackContext));
            Handler handler = new Handler();
            handler.postDelayed(new ResetCashierFlagTask(this), 500L);
            return true;
        } else if ("closePay".equals(action)) {
            return dismissDialog();
        } else if ("touchFaceTips".equals(action)) {
            return showBiometricTips();
        }

        return false;
    }

    /**
     * Always returns true. The prompt is skipped when the device has no biometrics, none are
     * enrolled, or touch payment is already on. It shows at most once, because the touchFaceTips
     * flag is saved and committed before the dialog opens.
     */
    public final boolean showBiometricTips() {

        // 判断移动设备是否支持指纹或面容
        BiometricAuth biometricAuth = new BiometricAuth();
        if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.NONE) {
            return true;
        }

        // 判断是否录入了指纹或面容
        if (biometricAuth.isNotEnrolled()) {
            return true;
        }

        // 判断是否开启了指纹或面容
        if (AppManager.getInstance().userSession.userInfo.openTouchPay) {
            return true;
        }

        String key = "touchFaceTips";
        boolean alreadyShown = PreferenceHelper.getInstance().preferences.getBoolean(key, false);
        if (alreadyShown) {
            return true;
        }

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.editor.putBoolean(key, true);
        preferenceHelper.commit();
        String title,msg;
        // TOUCHID gets the fingerprint wording; every other type that passed the NONE check gets
        // the face wording.
        if (biometricAuth.getBiometricType() == BiometricAuth.BiometricType.TOUCHID) {
            title = "开启指纹支付";
            msg = "示例支持指纹支付啦！开启后可通过验证指纹快速完成支付。";
        } else {
            // 面容
            title = "开启面容支付";
            msg = "示例支持面容支付啦！开启后可通过验证面容快速完成支付。";
        }
        String button1 = "暂不开启";
        String button2 = "去设置";

        DialogController.getInstance().showTwoButtonMessage(mActivity, title, msg,
                button1, button2, new PaymentSettingsDialogListener(this));

        return true;
    }
}
