/*
 * Serves the web layer's payment-code calls. execute picks a branch by action name: make a payment
 * code from two tokens, decrypt a token pair with a key derived from the logged-in user, show an
 * action list, or store a per-user payment-off flag. Code generation reports failure as
 * success(-1), not through error, while decryption failure uses error with a fixed message. The
 * action list is an inner ActionListPopup that ShowPopWindowTask shows on the UI thread; each of
 * its four buttons dismisses it and reports a fixed code. Actions not matched here go to the base
 * class.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.foundation.jni.FenvetixNative;
import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.config2.AppManager;
import app.cordova.plugin.task.ShowPopWindowTask;
import app.common.PreferenceHelper;
import app.bill.util.AppUtils;
import app.paycode.PaymentCodeGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class QRPaymentPlugin extends CordovaPlugin {

    /**
     * The popup is built on the calling thread but shown through runOnUiThread. The method returns
     * true at once, so the chosen option arrives later from the click listeners in
     * ActionListPopup.
     */
    public final boolean showActionListDialog(CallbackContext callbackContext) {
        ActionListPopup actionListPopup = new ActionListPopup(callbackContext);
        final ShowPopWindowTask showPopWindowTask = new ShowPopWindowTask(this, actionListPopup);
        cordova.getActivity().runOnUiThread(showPopWindowTask);
        return true;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if ("generate".equals(action)) {

            // optJSONObject gives null when index 0 is missing or is not an object, and the
            // optString calls below would then throw NullPointerException out of execute.
            JSONObject param = args.optJSONObject(0);

            String qrToken = param.optString("TokenKey");
            String token = param.optString("QRCodeToken");

            // A missing interval reads as 0, which leaves the time step on the instance from
            // getInstance unchanged; any nonzero value is set on that instance before generating.
            int interval = param.optInt("interval", 0);
            // optLong gives 0 when ServerTime is absent, and that 0 is passed on as the server
            // time.
            Long serverTime = param.optLong("ServerTime");


            // If either token is empty, the callback receives -1 through success, as for a
            // generation failure.
            if (!TextUtils.isEmpty(qrToken) && !TextUtils.isEmpty(token)) {
                PaymentCodeGenerator generator = PaymentCodeGenerator.getInstance();
                if (interval != 0) {
                    generator.setTimeStep(interval);
                }
                try {
                    // Any exception from generation is caught and sent as success(-1), so the
                    // caller must check the value rather than wait for the error path.
                    callbackContext.success(generator.generatePaymentCodeWithServerTime(qrToken, token, serverTime));
                } catch (Exception e) {
                    callbackContext.success(-1);
                }
            } else {
                callbackContext.success(-1);
            }

            return true;
        } else if ("generateWalMarkCode".equals(action)) {

            JSONObject param = args.optJSONObject(0);

            String qrToken = param.optString("TokenKey");
            String token = param.optString("QRCodeToken");

            int interval = param.optInt("interval", 0);

            if (!TextUtils.isEmpty(qrToken) && !TextUtils.isEmpty(token)) {
                PaymentCodeGenerator generator = PaymentCodeGenerator.getInstance();
                if (interval != 0) {
                    generator.setTimeStep(interval);
                }
                try {
                    // This branch differs from generate only in calling generatePaymentCode, which
                    // is passed no ServerTime value.
                    callbackContext.success(generator.generatePaymentCode(qrToken, token));
                } catch (Exception e) {
                    callbackContext.success(-1);
                }
            } else {
                callbackContext.success(-1);
            }

            return true;
        } else if ("QRDESDecrypt".equals(action)) {

            JSONObject param = args.optJSONObject(0);

            // Each decrypted value is put back under the same JSON key it was read from, even
            // though the variable names run the other way from the generate branches.
            String qrToken = param.optString("QRCodeToken");
            String token = param.optString("TokenKey");

            if (!TextUtils.isEmpty(qrToken) && !TextUtils.isEmpty(token)) {
                try {
                    // The decryption key is derived from the current session user's key seed, so
                    // this needs a logged-in session. The seed is the user's work key (guessed:
                    // no user field is named keySeed).
                    String key = AppUtils.toDecryptKey(AppManager.getInstance().userSession.userInfo.workKey);
                    // Both tokens are decrypted with the same key. Any exception, including a null
                    // session or user, lands in the catch and gives the same error message as
                    // empty input.
                    String qrCodeToken = FenvetixNative.decryptToken(key, qrToken);
                    String tokenKey = FenvetixNative.decryptToken(key, token);

                    JSONObject dec = new JSONObject();
                    dec.put("QRCodeToken", qrCodeToken);
                    dec.put("TokenKey", tokenKey);

                    callbackContext.success(dec);
                } catch (Exception e) {
                    callbackContext.error("解密失败");
                }
            } else {
                callbackContext.error("解密失败");
            }
            return true;

        } else if ("actionListDialog".equals(action)) {

            return showActionListDialog(callbackContext);
        } else if ("setPaymentOffStatus".equals(action)) {
            // The flag is stored under "paymentStatus" followed by the user id, so each user has a
            // separate value. This branch returns true without calling the callback.
            String text = args.optString(0);
            String key = "paymentStatus".concat(AppManager.getInstance().userSession.userInfo.userId);
            PreferenceHelper.getInstance().putString(key, text);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * Inner class so it can reach cordova; context is the activity at construction time.
     * popupWindow is assigned only at the end of the constructor, so each click handler checks it
     * before dismissing. The reported codes are 3 for payment settings, 2 for instructions, 1 for
     * pause and 0 for cancel.
     */
    public class ActionListPopup {

        public PopupWindow popupWindow;
        public Context context = cordova.getActivity();
        public final QRPaymentPlugin plugin = QRPaymentPlugin.this;

        public ActionListPopup(final CallbackContext callbackContext) {

            View view = View.inflate(context, R.layout.view_qrpaymentplugin_actionlist, null);
            TextView shiyongshuoming = view.findViewById(R.id.shiyongshuomingView);
            TextView zantingshiyong = view.findViewById(R.id.zantingshiyongView);
            TextView cancel = view.findViewById(R.id.cancelView);
            TextView zhifushezhi = view.findViewById(R.id.zhifushezhiView);

            //支付设置
            zhifushezhi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        callbackContext.success(3);
                    }
                }
            });

            //使用说明
            shiyongshuoming.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        callbackContext.success(2);
                    }
                }
            });
            //暂停使用
            zantingshiyong.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        callbackContext.success(1);
                    }
                }
            });
            //取消
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        callbackContext.success(0);
                    }
                }
            });

            // Full width, content height, focusable (last argument true). A background drawable
            // together with setOutsideTouchable lets an outside touch dismiss the popup, and that
            // path runs no button handler, so the callback then gets no code.
            popupWindow = new PopupWindow(view,
                    android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT, true);
            BitmapDrawable dw = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setOutsideTouchable(true);
        }
    }
}
