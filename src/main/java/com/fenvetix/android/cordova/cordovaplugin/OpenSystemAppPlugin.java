/*
 * Cordova plugin that sends JavaScript actions to Android system features: opening a URL in an
 * external viewer, checking which URLs can be opened, launching another installed app, saving an
 * image behind a storage-permission dialog, and copying text to the clipboard. When it launches an
 * app with a token, it builds a custom-scheme URI carrying a Triple DES-encrypted payload and an
 * RSA-encrypted copy of that key. Unmatched actions fall through to the superclass. The nested
 * MediaScanHelper connects to the media scanner, scans one file and runs a callback when the scan
 * completes.
 */
package com.fenvetix.android.cordova.cordovaplugin;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Base64;

import com.fenvetix.platform.core.cordova.CallbackContext;
import com.fenvetix.platform.core.cordova.CordovaPlugin;

import app.config2.AppManager;
import app.cordova.plugin.task.SaveImagePermissionHandler;
import app.bill.util.AppUtils;
import com.fenvetix.foundation.util.StringUtils;
import app.util2.codec.Base64Utils;
import app.util.security.TripleDesUtils;
import app.ui.permission.DialogFactory;
import com.fenvetix.library.util.ToastUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用系统浏览器及其他系统功能
 */
public class OpenSystemAppPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equalsIgnoreCase("openBrowser")) {
            if (args != null && args.length() > 0) {
                String url = args.optString(0);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // setFlags replaces any existing flags, so CLEAR_TOP is the only flag on the view
                // intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cordova.getActivity().startActivity(intent);
                callbackContext.success();
            } else {
                callbackContext.error("参数有误");
                return false;
            }
            return true;
        } else if (action.equalsIgnoreCase("canOpen")) {
            if (args != null && args.length() > 0) {
                // The first argument must itself be an array of URL strings. A non-array or empty
                // array falls through to the parameter error below.
                JSONArray urls = args.optJSONArray(0);
                if (urls != null && urls.length() > 0) {
                    JSONObject result = new JSONObject();
                    int len = urls.length();
                    try {
                        for (int i = 0; i < len; i++) {
                            result.put(urls.optString(i), ToastUtil.canOpen(cordova.getActivity(), urls.optString(i)));
                        }
                        callbackContext.success(result);
                        return true;
                    } catch (JSONException e) {

                    }
                }
            }
            callbackContext.error("参数有误");
            return false;

        } else if (action.equalsIgnoreCase("open")) {
            if (args != null && args.length() > 0) {
                // args[0] says whether to pass the session token, and optBoolean gives false when
                // it is missing or not a boolean. args[1] is the package to launch.
                boolean isWithToken = args.optBoolean(0);
                String packageName = args.optString(1);
                if (StringUtils.isNotEmpty(packageName)) {
                    String scheme = "";
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launch activity, which leads to the parameter error.
                    Intent intent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        if (isWithToken) {
                            try {

                                String token = AppManager.getInstance().userSession.userInfo.accessToken;
                                JSONObject fValue = new JSONObject();
                                fValue.put("token", token);
                                fValue.put("tag", "home");

                                // A fresh Triple DES key is generated for each launch and encrypts
                                // the JSON payload holding the token and tag. The key is then
                                // RSA-encrypted with the embedded public key, so only the
                                // ciphertexts go into the URI.
                                byte[] key = TripleDesUtils.generateKey();
                                byte[] enData = TripleDesUtils.encrypt(key, fValue.toString().getBytes("UTF-8"));
                                // NO_WRAP keeps the Base64 output on one line, so each value fits
                                // in a single query parameter.
                                String data = new String(Base64Utils.encode(enData, Base64.NO_WRAP), "UTF-8");
                                String decode = new String(Base64Utils.encode(AppUtils.rsaEncrypt(key, AppUtils.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsUPM3OLCM09leV6/FQ5pMnmQa+f2kSCY+A1dB5HKPIvfZ3rGT4/YNMDaSAYt8x1rZZeLjzLrt1T8WbwFDoTIrMSS+3NJgUYqMv9+EDXar72UJHLAgWoWxYeXn46SMKsqD+3PgPldtkweZQ+3cAhZMBk/0IeJzoru3yqWb6ABiwQIDAQAB")), Base64.NO_WRAP), "UTF-8");

                                scheme = "creditapp://app.example?";
                                scheme += "key=" + decode;
                                scheme += "&data=" + data;
                                scheme += "&accessChannel=" + "30001";
                                // Base64 can contain '+', which query decoders commonly read as a
                                // space, so it becomes %2B. Spaces become %20, while '/' and '='
                                // are left as they are.
                                scheme = scheme.replace(" ", "%20");
                                scheme = scheme.replace("+", "%2B");
                            } catch (Exception e) {
                                // Any failure while building the URI is reported as an error and
                                // the app is not launched. Returning true still marks the action
                                // as handled.
                                callbackContext.error(e.toString());
                                return true;
                            }
                            // With a token, the package's launch intent is replaced by an intent
                            // that carries only the scheme URI as its data.
                            intent = new Intent();
                            intent.setData(Uri.parse(scheme));
                        }
                        cordova.getActivity().startActivity(intent);
                        callbackContext.success();
                        return true;
                    }
                }
            }
            callbackContext.error("参数有误");
            return false;

        } else if (action.equalsIgnoreCase("saveImage")) {
            if (args != null && args.length() > 0) {
                // The empty default plus the isEmpty check means a missing or blank URL is
                // rejected before any permission dialog appears.
                String url = args.optString(0, "");
                if (StringUtils.isEmpty(url)) {
                    callbackContext.error("URL 不能为空");
                    return true;
                }

                DialogFactory.Builder dialogParams = DialogFactory.builder();
                dialogParams.message = "请允许示例应用调用存储权限";
                dialogParams.requestCode = 100;
                // Request code 100 tags this permission request. SaveImagePermissionHandler
                // receives the plugin, the URL and the callback, so the JavaScript side is
                // answered from there rather than here.
                dialogParams.callback = new SaveImagePermissionHandler(this, url, callbackContext);
                dialogParams.permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // The dialog is shown on AppManager's context, and execute returns true before the
                // permission outcome is known.
                dialogParams.build().show(AppManager.getInstance().getContext());
            } else {
                callbackContext.error("参数有误");
            }
            return true;
        } else if (action.equalsIgnoreCase("clipboard")) {
            if (args != null && args.length() > 0) {
                String url = args.optString(0);
                ClipboardManager cm = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // args[0] is copied as plain text through the legacy setText API, and it replaces
                // whatever was on the clipboard.
                cm.setText(url);
                callbackContext.success();
            } else {
                callbackContext.error("参数有误");
                return false;
            }
            return true;
        } else {
            // The superclass decides what happens to any action not matched above.
            return super.execute(action, args, callbackContext);
        }
    }

    public static class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Set by scan before connecting, so that onMediaScannerConnected can read it.
         */
        public File f;
        public MediaScannerConnection scanner;
        public Runnable onComplete;

        public MediaScanHelper() {
            // One scanner connection is created for each helper, using the application-wide
            // context. Nothing connects until scan is called.
            scanner = new MediaScannerConnection(AppManager.getInstance().getContext(), this);
        }

        public void scan(File file, Runnable onComplete) {
            this.f = file;
            this.onComplete = onComplete;
            // connect returns at once, and the file is scanned later in onMediaScannerConnected.
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // With no file set, no scan is requested, so onScanCompleted and onComplete are not
            // reached.
            if (f != null) {
                scanner.scanFile(f.getAbsolutePath(), null);
            }
        }

        @Override
        public void onScanCompleted(String s, Uri uri) {
            // Disconnects before running the callback, so each scan uses exactly one connect and
            // disconnect cycle.
            scanner.disconnect();
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
}
