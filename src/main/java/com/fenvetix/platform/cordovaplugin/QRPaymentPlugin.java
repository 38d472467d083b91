/*
 * Serves JavaScript calls for QR payment tokens: it generates a token from a key and seed,
 * decrypts an encrypted seed and key pair, opens an action-list dialog, and stores a payment-off
 * status string. execute picks the handler by action name and passes unknown names to the base
 * plugin. Generation and decryption always answer through the callback instead of throwing.
 * Generation reports failure as success(-1), and decryption reports it as an error carrying one
 * fixed message.
 */
package com.fenvetix.platform.cordovaplugin;

import android.text.TextUtils;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaArgs;
import com.fenvetix.platform.core.cordova.CordovaPlugin;
import com.fenvetix.foundation.jni.FenvetixNative;
import com.fenvetix.foundation.token.TokenGenerator;
import com.fenvetix.foundation.token.TokenInterval;
import com.fenvetix.platform.common.AppPreferences;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.swiper.SwiperKeys;

import org.json.JSONObject;

/**
 * 负责通过解离线令牌
 */
public class QRPaymentPlugin extends CordovaPlugin {

    /**
     * If TokenKey or QRCodeToken is empty, failure is reported through success with -1, and the
     * call still returns true.
     */
    private static boolean generateToken(CordovaArgs args, CallbackContext callbackContext) {

        JSONObject param = args.optJSONObject(0);
        String counter = param.optString("TokenKey");
        String seed = param.optString("QRCodeToken");
        // interval defaults to 0, and 0 leaves the generator's current interval as it is.
        int interval = param.optInt("interval", 0);

        if (!TextUtils.isEmpty(counter) && !TextUtils.isEmpty(seed)) {
            // The interval is written into the settings of the object getInstance() returns, so it
            // stays there for any later caller that gets the same object.
            TokenGenerator generator = TokenGenerator.getInstance();
            if (interval != 0) {
                generator.settings.interval = new TokenInterval(interval);
            }

            try {
                // Any exception thrown while generating becomes the same -1 answer that missing
                // input gets.
                callbackContext.success(generator.generateToken(counter, seed));
            } catch (Exception e) {
                callbackContext.success(-1);
            }
        } else {
            callbackContext.success(-1);
        }
        return true;
    }

    private static boolean decryptTokens(CordovaArgs args, CallbackContext callbackContext) {
        JSONObject param = args.optJSONObject(0);
        String encryptedSeed = param.optString("QRCodeToken");
        String encryptedCounter = param.optString("TokenKey");
        JSONObject result;
        String seed;
        String counter;
        if (!TextUtils.isEmpty(encryptedSeed) && !TextUtils.isEmpty(encryptedCounter)) {
            try {
                // One key, derived from the session's shared-config secret, decrypts both fields.
                String pwd = SwiperKeys.deriveKey(ApplicationEx.getInstance2().session.shareConfig.secret);
                seed = FenvetixNative.decryptToken(pwd, encryptedSeed);
                counter = FenvetixNative.decryptToken(pwd, encryptedCounter);

                // The result reuses the input field names, now holding the decrypted values; a
                // failure in key derivation, decryption or JSON building gives the same error
                // message as empty input.
                result = new JSONObject();
                result.put("QRCodeToken", seed);
                result.put("TokenKey", counter);
                callbackContext.success(result);
            } catch (Exception e) {
                callbackContext.error("解密失败");
            }
        } else {
            callbackContext.error("解密失败");
        }
        return true;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        if ("generate".equals(action)) {
            return generateToken(args, callbackContext);
        } else if ("QRDESDecrypt".equals(action)) {
            return decryptTokens(args, callbackContext);
        } else if ("actionListDialog".equals(action)) {
            // The dialog is shown on the UI thread and execute returns true at once; any answer to
            // JavaScript comes later through ActionListCallback.
            ActionListCallback callback = new ActionListCallback(this, callbackContext);
            Runnable run = new ActionListDialogTask(this, callback);
            cordova.getActivity().runOnUiThread(run);
        } else if ("setPaymentOffStatus".equals(action)) {
            // 保存支付关闭状态
            String status = args.optString(0);
            // The key is scoped by the shared config's prefix, so prefix "_a" gives
            // "paymentStatus_a". The status string is stored as given, and no result is sent to
            // the callback.
            String key = "paymentStatus".concat(ApplicationEx.getInstance2().session.shareConfig.prefix);
            AppPreferences.getInstance().putString(key, status);
        } else {
            return super.execute(action, args, callbackContext);
        }
        return true;
    }
}
